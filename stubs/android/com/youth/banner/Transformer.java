package com.youth.banner;

/** Stand-in for banner 1.4's page animations; this carousel switches pages without one. */
public class Transformer {
    /**
     * Points at this class itself, while banner 1.4's Default is a ViewPager page-transformer
     * class.
     */
    public static final Class<?> Default = Transformer.class;
}
