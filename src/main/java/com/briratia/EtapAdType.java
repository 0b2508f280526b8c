/*
 * Maps each ad format to the integer code passed as a request's type. Native and interstitial sit
 * in the outer enum, and the two banner sizes sit in the nested Banner enum.
 */
package com.briratia;

public enum EtapAdType {
    NATIVE(2),
    INTERSTITIAL_320X480(3)
    ;

    int type;

    private EtapAdType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public enum Banner {
        BANNER_320X50(1),
        MEDIUM_300X250(5);

        int type;

        private Banner(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }
}
