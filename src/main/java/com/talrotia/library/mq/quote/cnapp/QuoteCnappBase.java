/*
 * Abstract class with no fields or methods, so it adds no behavior of its own.
 */
package com.talrotia.library.mq.quote.cnapp;

public abstract class QuoteCnappBase {
}
