// Stand-in for ConvenientBanner (bigkoo; not served by Maven Central): makes one holder per page.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<H> {
    H createHolder();
}
