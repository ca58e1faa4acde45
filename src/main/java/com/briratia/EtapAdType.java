/*
 * Ad types, each with the number AdLoader sends as the type parameter.
 */
package com.briratia;

public enum EtapAdType {
    NATIVE(1);

    private final int type;

    EtapAdType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
