package com.m1248.library_mvp_common;

public final class R {
    private R(){

    }
    public final static class string{
        private string(){

        }
        public static int app_name = 2131689633;
    }
}
