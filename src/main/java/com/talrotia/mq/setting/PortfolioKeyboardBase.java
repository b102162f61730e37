/*
 * Declares an empty abstract class with no members or behaviour.
 */
package com.talrotia.mq.setting;

public abstract class PortfolioKeyboardBase{

}
