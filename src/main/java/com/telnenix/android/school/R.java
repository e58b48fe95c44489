package com.telnenix.android.school;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class drawable {
        public static final int ic_launcher=0x7f0200f8;
    }
    public static final class string {
        public static final int http_error_io_failure=0x7f0a000b;
        public static final int http_error_network_unavailable=0x7f0a000a;
    }
}
