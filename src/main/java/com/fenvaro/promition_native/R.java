package com.fenvaro.promition_native;

public final class R {
    private R() {}
}
