/*
 * Stand-in for com.upek.android.ptapi.resultarg.PtBirArg of the UPEK (TouchChip) PTAPI Android SDK, not
 * part of the product: the out-argument through which an operation returns a BIR.
 */
package com.upek.android.ptapi.resultarg;

import com.upek.android.ptapi.struct.PtBir;

public class PtBirArg {

    public PtBir value;

    public PtBir getValue() {
        return value;
    }
}
