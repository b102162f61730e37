/*
 * Declares an empty abstract base type in this package, with no fields or methods.
 */
package com.talrotia.library.mq.quote.cnapp;

public abstract class QuoteBaseFragment {
}
