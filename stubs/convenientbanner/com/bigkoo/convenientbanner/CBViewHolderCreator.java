/*
 * Stand-in for ConvenientBanner (com.bigkoo.convenientbanner), an outside library not served
 * anywhere: written from the apps' calls. Makes the holder that builds and fills each page.
 */
package com.bigkoo.convenientbanner;

public interface CBViewHolderCreator<Holder> {
	Holder createHolder();
}
