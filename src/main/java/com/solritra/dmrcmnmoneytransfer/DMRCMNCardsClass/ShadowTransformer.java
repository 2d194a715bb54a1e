package com.solritra.dmrcmnmoneytransfer.DMRCMNCardsClass;

/**
 * Type of DMRCMNMTReport's mCardShadowTransformer field, which nothing assigns or reads.
 */
public class ShadowTransformer {
}
