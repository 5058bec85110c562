// Stand-in for the GDT SDK: requested express ad size.
package com.qq.e.ads.nativ;

public class ADSize {
    public ADSize(int width, int height) {
    }
}
