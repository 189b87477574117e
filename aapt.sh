#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, then makes R and the resource apk with Debian's aapt
# from src/main/res and each AAR's res/. Called by pom.xml: aapt.sh <aar-dir> <r-dir> <target-dir>
set -e
aar=$1; r=$2; target=$3
res=(); pk=()
for f in "$aar"/*.aar; do
  d=${f%.aar}
  [ -d "$d" ] || { mkdir -p "$d"; (cd "$d" && jar xf "$f"); }
  if [ -d "$d/res" ]; then
    res+=(-S "$d/res")
    pk+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
mkdir -p "$r"
aapt package -f -m --auto-add-overlay -J "$r" -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pk[*]}")" -I /usr/share/android-framework-res/framework-res.apk \
  -A src/main/assets -F "$target/resources.ap_"
