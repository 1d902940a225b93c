/*
 * Holds the integer result code 1 under the name SUCCEED.
 */
package com.ixdarel.android.vechile;

public class ResultCode {
    public static final int SUCCEED = 1;
}
