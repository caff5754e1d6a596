package com.bigkoo.convenientbanner.holder;

/**
 * Stand-in for the ConvenientBanner library (not served): makes the holder of one banner page;
 * Holder is expected to implement {@link com.bigkoo.convenientbanner.holder.Holder}.
 */
public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
