/*
 * Deprecated serializable wrapper that pairs an OrderType with its position in
 * OrderType.getDefaultOrderTypes(). A static map, keyed by each default type's API argument, is
 * built lazily and then reused for every later call. getOrderTypeStruct turns an index into an API
 * argument through OrderType.createApiArgumentArray() and looks that argument up in the map. The
 * Resources from the first Context passed in are kept in a static field.
 */
package com.talrotia.android.iq.trade.struct;

import android.content.Context;
import android.content.res.Resources;

import com.talrotia.android.iq.trade.order_ticket.OrderType;

import java.io.Serializable;
import java.util.HashMap;

@Deprecated
public class OrderTypeStruct implements Serializable {

    private static HashMap<String, OrderTypeStruct> orderTypeMap;
    private int oderTypeStringId;
    private OrderType orderType;
    private static final String orderTypePrefix = "order_type_";
    private static Resources res;
    private int orderTypePosition;

    /**
     * For example, index 2 reads apiArguments[2] and returns the struct stored under that code. An
     * index outside the array throws ArrayIndexOutOfBoundsException, and a code with no default
     * type in the map gives null.
     */
    public static OrderTypeStruct getOrderTypeStruct(int index, Context ctx) {
        OrderTypeStruct orderTypeStruct = null;
        if (res == null) {
            res = ctx.getResources();
        }
        if (orderTypeMap == null) {
            orderTypeMap = setOrderTypeMap(ctx);
        }
        String[] apiArguments = OrderType.createApiArgumentArray();
        orderTypeStruct = orderTypeMap.get(apiArguments[index]);
        return orderTypeStruct;
    }

    /**
     * The null check makes repeated calls return the same map. Each struct gets its loop index
     * both as its position and as its string id field, and a repeated API argument would keep only
     * the last struct stored under it.
     */
    private static HashMap<String, OrderTypeStruct> setOrderTypeMap(Context ctx) {
        OrderTypeStruct orderTypeStruct = null;
        if (orderTypeMap == null) {
            orderTypeMap = new HashMap<String, OrderTypeStruct>();
            if (res == null) {
                res = ctx.getResources();
            }

            OrderType[] defaultOrderTypes = OrderType.getDefaultOrderTypes();
            int len = defaultOrderTypes.length;

            for (int index = 0; index < len; index++) {
                orderTypeStruct = new OrderTypeStruct();
                orderTypeStruct.setOrderType(defaultOrderTypes[index]);
                orderTypeStruct.setOrderTypePosition(index);
                orderTypeStruct.setOderTypeStringId(index);
                orderTypeMap.put(defaultOrderTypes[index].getApiArgument(), orderTypeStruct);
            }
        }
        return orderTypeMap;
    }


    public int getOderTypeStringId() {
        return oderTypeStringId;
    }

    public OrderType getOrderType() {
        return orderType;
    }

    public int getOrderTypePosition() {
        return orderTypePosition;
    }

    public void setOderTypeStringId(int oderTypeStringId) {
        this.oderTypeStringId = oderTypeStringId;
    }

    public void setOrderType(OrderType orderType) {
        this.orderType = orderType;
    }

    public void setOrderTypePosition(int orderTypePosition) {
        this.orderTypePosition = orderTypePosition;
    }

}
