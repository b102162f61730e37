package com.talrotia.library.mq.bs.more.Stock.Model;

/**
 * Gson model for a product listed in the stock withdraw reply. The app reads none of its fields;
 * entries are kept only so the list keeps its length.
 */
public class Product {
}
