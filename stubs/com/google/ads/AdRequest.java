/*
 * Stand-in for the outside ad service's request, which is not rebuilt here: AdView.loadAd takes
 * it and asks for nothing.
 */
package com.google.ads;

/**
 * Empty, unlike the AdMob SDK request, which carries keywords and test devices.
 */
public class AdRequest {
}
