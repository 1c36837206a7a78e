package com.dorletor.fortune_traders.ui.login;

/**
 * Lets a login fragment ask its host to show another fragment, named by its tag
 * ("TAG_FRAG_SIGN_IN" or "TAG_FRAG_SIGN_UP").
 */
public interface FragmentLaunchListener {
    void onFragmentLaunch(String tag);
}
