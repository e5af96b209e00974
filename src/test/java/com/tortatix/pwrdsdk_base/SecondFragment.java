/*
 * Separate fragment class for BaseActivityTest that behaves exactly like FirstFragment.
 */
package com.tortatix.pwrdsdk_base;

public class SecondFragment extends FirstFragment {
}
