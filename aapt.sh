#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, then makes R and the resource apk with Debian's aapt
# from src/main/res and each AAR's res/ (assets: src/main/assets and each AAR's assets/). Called by pom.xml: aapt.sh <aar-dir> <r-dir> <target-dir>
set -e
aar=$1; r=$2; target=$3
res=(); pk=(); assets=(-A src/main/assets)
for f in "$aar"/*.aar; do
  d=${f%.aar}
  [ -d "$d" ] || { mkdir -p "$d"; (cd "$d" && jar xf "$f"); }
  [ -d "$d/assets" ] && assets+=(-A "$d/assets")
  if [ -d "$d/res" ]; then
    res+=(-S "$d/res")
    pk+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
mkdir -p "$r"
aapt package -f -m --auto-add-overlay -J "$r" -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pk[*]}")" -I /usr/share/android-framework-res/framework-res.apk \
  "${assets[@]}" -F "$target/resources.ap_"
