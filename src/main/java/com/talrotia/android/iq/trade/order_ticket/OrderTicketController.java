package com.talrotia.android.iq.trade.order_ticket;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.trade.ui.TradeUtil;

import com.talrotia.android.iq.trade.order_ticket.row.AlgoOrderConditionRow;
import com.talrotia.android.iq.trade.order_ticket.row.GoodTillDateRow;
import com.talrotia.android.iq.trade.order_ticket.row.PriceWithSpinnerRow;
import com.talrotia.library.external.utils.AuxiliaryUtil;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.resources3.StringIds;

import app.trade.model.StockQuote;

import app.trade.orderticket.OrderCriteriaRow;
import app.trade.orderticket.OrderTypeRow;
import app.trade.orderticket.PositionRow;
import app.trade.orderticket.PriceRow;
import app.trade.orderticket.QuantityRow;
import app.trade.orderticket.TotalAmountRow;

import app.trade.rows.TicketRow;
import app.trade.rows.SelectorRow;

/**
 * Presenter for the order ticket. It builds the row controllers, decides which rows are shown for
 * the current order type and side, keeps cached price and quantity strings and the latest quote in
 * orderHolder, and turns the row inputs into an OrderInfo/OrderTicketData pair when an order is
 * submitted.
 */
public class OrderTicketController {
    /**
     * Prices always carry three decimals and use grouping, so 1234.5 is shown as "1,234.500".
     * parsePriceString reads values back with this same format.
     */
    private static final NumberFormat priceFormat = new DecimalFormat("#,###,##0.000");
    /**
     * Quantities are whole numbers with grouping, so 12000 is shown as "12,000".
     * parseQuantityString strips the commas before it parses.
     */
    private static final NumberFormat quantityFormat = new DecimalFormat("#,###,###");

    private Context context;
    private final @NonNull DynamicOrderTicketView ticketView;
    private TicketCallbacks callback;
    private @NonNull OrderInfo orderInfo;
    private @NonNull OrderHolder orderHolder;

    private OrderTypeRow orderTypeRow;
    private PriceWithSpinnerRow priceRow;
    private PositionRow positionRow;
    private OrderCriteriaRow orderCriteriaRow;
    private TotalAmountRow totalAmountRow;
    private GoodTillDateRow goodTillDateRow;
    private AlgoOrderConditionRow algoOrderConditionRow;

    public interface TicketCallbacks {
        void showCustomKeyboard(EditText editText, int mode);

        void hideCustomKeyboard();

        String getCurrentAccountId();

        void sendApiRequest(@NonNull OrderInfo orderInfo, @NonNull OrderTicketData orderData);

        View.OnTouchListener getShowCustomKeyboardOnTouchListener(int mode);

        void setCustomKeyboardNominal(double value);
    }

    /**
     * The order of steps matters. The rows must exist before inputs are restored into them, and
     * modify mode then replaces the cached values with the edited order's own price and quantity.
     * Focus is cleared last so that no row starts out focused.
     */
    public OrderTicketController(@NonNull Context context, @NonNull DynamicOrderTicketView ticketView, @NonNull TicketCallbacks callback, @NonNull OrderInfo orderInfo, @NonNull OrderTicketData orderData) {
        this.context = context;
        this.ticketView = ticketView;
        this.callback = callback;
        this.orderInfo = orderInfo;
        this.orderHolder = new OrderHolder();

        setupRows(orderData);
        restoreOrderInputs(orderData);
        applyModifyMode(orderData);
        clearFocusCurrentRows();
    }

    /**
     * A null or zero price or quantity leaves its row untouched, so zero never becomes a "0.000"
     * default. A criteria is applied only when both its text and its price are present. In every
     * other case the criteria row is cleared.
     */
    private void restoreOrderInputs(@NonNull OrderTicketData orderData) {
        if (orderData == null) {
            return;
        }

        if ((orderData.price != null) && (orderData.price != 0)) {
            orderHolder.firstValue = formatPrice(orderData.price);
            setPriceEditTextString(orderHolder.firstValue);
        }

        if ((orderData.quantity != null) && (orderData.quantity != 0)) {
            orderHolder.secondValue = formatQuantity(orderData.quantity);
            setQuantityEditTextString(orderHolder.secondValue);
        }

        if ((orderData.orderCriteria != null) && (!orderData.orderCriteria.equals(""))) {
            if (orderData.orderCriteriaPrice != null) {
                setOrderCriteria(orderData.orderCriteria, orderData.orderCriteriaPrice);
            } else {
                setOrderCriteria("", null);
            }
        } else {
            setOrderCriteria("", null);
        }
    }

    /**
     * The rows are reset last, after the side has been applied and the container filled.
     * restoreOrderInputs runs after this method, so the reset cannot wipe restored values.
     */
    private void setupRows(@NonNull OrderTicketData orderData) {
        createRows(context, orderData);
        bindButtonListeners();
        refreshRowContainer();
        // the initial order type's conditions, as picking it in the order type row sets them
        refreshAlgoConditions();
        changeBuySell(orderInfo.buyOrSell);
        resetAllRows();
    }

    /**
     * Every row is created here once, whatever the order type. Which rows are actually shown is
     * decided later by rowsFor.
     */
    private void createRows(@NonNull Context context, @NonNull OrderTicketData orderData) {
        orderTypeRow = new OrderTypeRow(context, ticketView.getRowContainerLayout(), new SelectorRow.OrderTypeState(OrderTypeRow.getDefaultOrderTypeData(orderInfo.buyOrSell), orderInfo.orderType, orderInfo.orderFlag), this::onOrderTypeSelected);
        priceRow = new PriceWithSpinnerRow(context, ticketView.getRowContainerLayout(), new PriceWithSpinnerRow.SpinnerListener() {
            @Override
            public void showCustomKeyboard(EditText editText, int inputMode) {
                callback.showCustomKeyboard(editText, inputMode);
            }

            @Override
            public View.OnTouchListener getShowCustomKeyboardOnTouchListener(int inputMode) {
                return callback.getShowCustomKeyboardOnTouchListener(inputMode);
            }

            @Override
            public void onSpinnerItemSelected(PriceWithSpinnerRow.InputMode selectedTag) {
                autoFillPriceInput(selectedTag, orderHolder.algoData);
            }

            @Override
            public String getValueIncrement(String stringEditTextValue) {
                return stepPriceUp(stringEditTextValue);
            }

            @Override
            public String getValueDecrement(String stringEditTextValue) {
                return stepPriceDown(stringEditTextValue);
            }

            @Override
            public void onValueUpdated() {
                updateTotalAmount();
            }
        });
        positionRow = new PositionRow(context, ticketView.getRowContainerLayout(), new PositionRow.PositionCallback() {
            @Override
            public int getLotSize() {
                // A lot size of 0 means no quote has been received yet.
                return orderHolder.algoData != null ? orderHolder.algoData.getLotSize() : 0;
            }

            @Override
            public String getStockCode() {
                return orderHolder.algoData != null ? TradeUtil.formatCode(orderHolder.algoData.getStockCode(), 5) : null;
            }

            @Override
            public String getPrice() {
                if (priceRow != null) {
                    Double priceDouble = parsePriceString(priceRow.getEditTextString());
                    if (priceDouble != null)
                        return String.valueOf(priceDouble);
                }
                return null;
            }

            @Override
            public String getHighestBuyingPrice() {
                return null;
            }

            @Override
            public String getLowerLimitPrice() {
                return null;
            }

            @Override
            public String getStopPrice() {
                return null;
            }

            @Override
            public boolean isFromTradeEdit() {
                return orderInfo.orderFlag;
            }

            @Override
            public String getOrderId() {
                return orderInfo.orderId;
            }

            @Override
            public OrderType getOrderType() {
                return orderInfo.orderType;
            }

            @Override
            public String getExchangeCode() {
                return orderInfo.exchangeCode;
            }

            @Override
            public String getAccountId() {
                return callback.getCurrentAccountId();
            }

            @Override
            public void showCustomKeyboard(EditText stringEditTextValue, int inputMode) {
                callback.showCustomKeyboard(stringEditTextValue, inputMode);
            }

            @Override
            public View.OnTouchListener getShowCustomKeyboardOnTouchListener(int inputMode) {
                return callback.getShowCustomKeyboardOnTouchListener(inputMode);
            }

            @Override
            public String getValueIncrement(String stringEditTextValue) {
                return stepQuantityUp(stringEditTextValue);
            }

            @Override
            public String getValueDecrement(String stringEditTextValue) {
                return stepQuantityDown(stringEditTextValue);
            }

            @Override
            public void onValueUpdated() {
                updateTotalAmount();
            }
        });
        orderCriteriaRow = new OrderCriteriaRow(context, ticketView.getRowContainerLayout(), new OrderCriteriaRow.OrderCriteriaHolder(orderInfo.orderFlag, ""), new OrderCriteriaRow.CustomKeyboardCallback() {
            @Override
            public void showCustomKeyboard(EditText editText, int inputMode) {
                callback.showCustomKeyboard(editText, inputMode);
            }

            @Override
            public View.OnTouchListener getShowCustomKeyboardOnTouchListener(int inputMode) {
                return callback.getShowCustomKeyboardOnTouchListener(inputMode);
            }

            @Override
            public void requestUpdateCustomKeyboardNominal() {
                callback.setCustomKeyboardNominal(orderHolder.algoData != null ? orderHolder.algoData.getNominalPrice() : 0);
            }
        });
        totalAmountRow = new TotalAmountRow(context, ticketView.getRowContainerLayout());
        // The stored good-till date is read as yyyyMMddHHmmss, so "20240131153000" means 31 Jan
        // 2024 at 15:30:00. A missing or malformed value is swallowed here and reaches the row as
        // null.
        DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        Date tempDateTime = null;
        try {
            tempDateTime = df.parse(orderData.getGoodTillDate());
        } catch (Exception e) {}
        goodTillDateRow = new GoodTillDateRow(context, ticketView.getRowContainerLayout(), this::updateGoodTillDateInput, orderInfo.orderFlag, tempDateTime);
        algoOrderConditionRow = new AlgoOrderConditionRow(context, ticketView.getRowContainerLayout(), new AlgoOrderConditionRow.ConditionListener() {
            @Override
            public void onConditionChange(AlgoOrderConditionRow.Condition parsed) {
                updateGoodTillDateInput();
            }

            @Override
            public void showCustomKeyboard(EditText editText, int inputMode) {
                callback.showCustomKeyboard(editText, inputMode);
            }

            @Override
            public View.OnTouchListener getShowCustomKeyboardOnTouchListener(int inputMode) {
                return callback.getShowCustomKeyboardOnTouchListener(inputMode);
            }
        });
    }

    /**
     * The side is written before the order is submitted, because createTicketSnapshot copies
     * orderInfo as it stands at that moment.
     */
    private void onBidClicked(View view) {
        orderInfo.buyOrSell = "B";
        submitOrder();
    }

    private void onAskClicked(View view) {
        orderInfo.buyOrSell = "S";
        submitOrder();
    }

    /**
     * After the rows are reset, price and quantity are put back from the cached values, so Reset
     * restores the ticket's initial inputs rather than blanking them.
     */
    private void onResetClicked(View view) {
        resetAllRows();
        setPriceToCachedPrice();
        setQuantityToCachedQuantity();
        clearFocusCurrentRows();
    }

    private void onConfirmClicked(View view) {
        submitOrder();
    }

    /**
     * A null order type is ignored, and the previous selection stays in effect. The row set is
     * rebuilt first so that the later steps act on the rows that are now visible.
     */
    private void onOrderTypeSelected(int orderTypeIndex, String itemText, @Nullable OrderType orderType) {
        if (orderType == null) {
            return;
        }
        orderInfo.orderType = orderType;
        refreshRowContainer();
        updateGoodTillDateInput();
        refreshAlgoConditions();

        if (orderType.priceInputDisabled == true) {
            if (priceRow != null) {
                priceRow.enableInput(false);
                priceRow.setInputModeSpinnerVisibility(false);
                priceRow.resetInputModeSpinner();
            }
            callback.hideCustomKeyboard();
        } else {
            if (priceRow != null) {
                priceRow.enableInput(true);
                priceRow.setInputModeSpinnerVisibility(true);
            }
        }
        clearFocusCurrentRows();
    }

    private void submitOrder() {
        @Nullable Pair<OrderInfo, OrderTicketData> pair = createTicketSnapshot();
        if (pair != null)
            callback.sendApiRequest(pair.first, pair.second);
    }

    /**
     * Good-till-date input is never changed in modify mode. It is disabled for at-auction and
     * market orders and whenever an algo condition is selected. Otherwise it follows the mode set
     * on the order type.
     */
    private void updateGoodTillDateInput() {
        if (orderInfo.orderFlag)
            return;

        boolean isAlgoSelected = algoOrderConditionRow.createDataSnapshot() != null;
        if ((orderInfo.orderType.equals(OrderType.AT_AUCTION)) || (orderInfo.orderType.equals(OrderType.MARKET)) || (isAlgoSelected)) {
            goodTillDateRow.changeInputMode(GoodTillDateRow.InputMode.DISABLED);
        } else {
            goodTillDateRow.changeInputMode(orderInfo.orderType.goodTillDateInputMode);
        }
    }

    private void refreshAlgoConditions() {
        algoOrderConditionRow.updateOrderType(context, orderInfo.orderType);
    }

    /**
     * Every view is detached and the rows for the current type are re-added in order, so calling
     * this more than once never duplicates rows.
     */
    private void refreshRowContainer() {
        ViewGroup rowContainerLayout = ticketView.getRowContainerLayout();
        rowContainerLayout.removeAllViews();

        for (TicketRow row : currentRows()) {
            rowContainerLayout.addView(row.getView());
        }
    }

    /**
     * The total is shown as "--" unless both price and quantity parse to non-zero values. For
     * example, 1.500 × 2,000 gives 3000 before formatting. An unparsable price parses to 0.0 and
     * so also shows "--".
     */
    private void updateTotalAmount() {
        if (totalAmountRow == null)
            return;

        Double priceDouble = null;
        if (priceRow != null) {
            priceDouble = parsePriceString(priceRow.getEditTextString());
        }
        Integer quantityInteger = null;
        if (positionRow != null) {
            quantityInteger = parseQuantityString(positionRow.getEditTextString());
        }

        if ((priceDouble == null) || (priceDouble == 0) || (quantityInteger == null) || (quantityInteger == 0)) {
            totalAmountRow.setTotalAmount(null, "--");
        } else {
            String totalAmount = TradeUtil.getFormattedAmountMoney(priceDouble * quantityInteger);
            String currency = null;
            if (orderHolder.algoData != null) {
                currency = orderHolder.algoData.getCurrency();
            }
            totalAmountRow.setTotalAmount(currency, totalAmount);
        }
    }

    public static String formatPrice(@Nullable Double priceInput) {
        if (priceInput == null) {
            return null;
        } else {
            return priceFormat.format(priceInput);
        }
    }

    public static String formatQuantity(@Nullable Integer quantityInput) {
        if (quantityInput == null) {
            return null;
        } else {
            return quantityFormat.format(quantityInput);
        }
    }

    /**
     * Return null for a null or empty String, 0.0 if it cannot be parsed.
     */
    public static Double parsePriceString(@Nullable String stringDouble) {
        if ((stringDouble == null) || (stringDouble.equals("")))
            return null;
        else {
            Double parsedPrice;
            try {
                Number parsedNumber = priceFormat.parse(stringDouble);
                if (parsedNumber != null) {
                    parsedPrice = parsedNumber.doubleValue();
                } else {
                    parsedPrice = 0.0;
                }
            } catch (ParseException e) {
                e.printStackTrace();
                parsedPrice = 0.0;
            }
            return parsedPrice;
        }
    }

    /**
     * Return null for a null or empty String.
     */
    public static Integer parseQuantityString(@Nullable String stringInteger) {
        if ((stringInteger == null) || (stringInteger.equals("")))
            return null;
        else {
            String removeCommaInteger = stringInteger.replace(",", "");
            return TradeUtil.parseToInt(removeCommaInteger);
        }
    }

    /**
     * Any value other than "S" gets the bid style.
     */
    private void updateButtonStyle(@NonNull String orderSide) {
        switch (orderSide) {
            case "B":
            default:
                ticketView.changeToBidStyle();
                break;
            case "S":
                ticketView.changeToAskStyle();
                break;
        }
    }

    private List<TicketRow> allRows() {
        ArrayList<TicketRow> allRows = new ArrayList<>();
        allRows.add(orderTypeRow);
        allRows.add(priceRow);
        allRows.add(positionRow);
        allRows.add(orderCriteriaRow);
        allRows.add(totalAmountRow);
        allRows.add(goodTillDateRow);
        allRows.add(algoOrderConditionRow);
        return allRows;
    }

    private List<TicketRow> currentRows() {
        return rowsFor(orderInfo.orderType, orderInfo.buyOrSell);
    }

    /**
     * No duplicate rows.
     */
    private List<TicketRow> rowsFor(@NonNull OrderType type, @NonNull String buyOrSell) {
        List<TicketRow> rows = new ArrayList<>();

        switch (type) {
            case AT_AUCTION_LIMIT:
            case AT_AUCTION:
            case ENHANCED_LIMIT:
            case LIMIT:
            case SPECIAL_LIMIT:
            case MARKET:
                rows.add(orderTypeRow);
                rows.add(priceRow);
                rows.add(positionRow);
                rows.add(orderCriteriaRow);
                rows.add(totalAmountRow);
                rows.add(goodTillDateRow);
                rows.add(algoOrderConditionRow);
                break;
            default:
                rows.add(orderTypeRow);
                break;
        }
        return rows;
    }

    /**
     * With no quote the text is returned unchanged. An empty field steps from the nominal price.
     * If the formatted result is null, the input text is kept.
     */
    private String stepPriceDown(String stringEditTextValue) {
        if (orderHolder.algoData == null)
            return stringEditTextValue;

        Double priceDouble = parsePriceString(stringEditTextValue);
        String output = formatPrice(TradeUtil.getPriceDown(orderHolder.algoData.getSpreadType(), priceDouble != null ? priceDouble : orderHolder.algoData.getNominalPrice()));
        if (output == null) {
            return stringEditTextValue;
        }
        return output;
    }

    private String stepPriceUp(String stringEditTextValue) {
        if (orderHolder.algoData == null)
            return stringEditTextValue;

        Double priceDouble = parsePriceString(stringEditTextValue);
        String output = formatPrice(TradeUtil.getPriceUp(orderHolder.algoData.getSpreadType(), priceDouble != null ? priceDouble : orderHolder.algoData.getNominalPrice()));
        if (output == null) {
            return stringEditTextValue;
        }
        return output;
    }

    /**
     * An empty field counts as quantity 0, so stepping starts from 0 and moves by the quote's lot
     * size.
     */
    private String stepQuantityDown(String stringEditTextValue) {
        if (orderHolder.algoData == null)
            return stringEditTextValue;

        Integer quantity = parseQuantityString(stringEditTextValue);
        int lotSize = orderHolder.algoData.getLotSize();
        String output = formatQuantity(TradeUtil.getQtyDown(quantity != null ? quantity : 0, lotSize));
        if (output == null) {
            return stringEditTextValue;
        }
        return output;
    }

    private String stepQuantityUp(String stringEditTextValue) {
        if (orderHolder.algoData == null)
            return stringEditTextValue;

        Integer quantity = parseQuantityString(stringEditTextValue);
        int lotSize = orderHolder.algoData.getLotSize();
        String output = formatQuantity(TradeUtil.getQtyUp(quantity != null ? quantity : 0, lotSize));
        if (output == null) {
            return stringEditTextValue;
        }
        return output;
    }

    /**
     * This applies only to the edit flow. Only the button for the order's own side stays visible.
     * The cached values are taken from the edited order, so Reset goes back to them.
     */
    private void applyModifyMode(@NonNull OrderTicketData orderData) {
        if (orderInfo.orderFlag == false)
            return;

        ticketView.setBidButtonVisibility(orderInfo.buyOrSell.equals("B"));
        ticketView.setAskButtonVisibility(orderInfo.buyOrSell.equals("S"));
        if (orderData != null) {
            orderHolder.firstValue = formatPrice(orderData.getPrice());
            orderHolder.secondValue = formatQuantity(orderData.getQuantity());
        }
        ticketView.getConfirmButton().setText(AuxiliaryUtil.getString(StringIds.com_talrotia_confirm_modify));
    }

    private void bindButtonListeners() {
        ticketView.getBidButton().setOnClickListener(this::onBidClicked);
        ticketView.getAskButton().setOnClickListener(this::onAskClicked);
        ticketView.getResetButton().setOnClickListener(this::onResetClicked);
        ticketView.getConfirmButton().setOnClickListener(this::onConfirmClicked);
    }

    /**
     * Only the ask, bid and nominal modes fill the price. A zero price in the quote leaves the
     * field unchanged.
     */
    public void autoFillPriceInput(@NonNull PriceWithSpinnerRow.InputMode selectedTag, StockQuote last) {
        if ((priceRow == null) || (last == null))
            return;

        switch (selectedTag) {
            case ASK_1:
                if (last.getAskPrice() != 0)
                    priceRow.setEditTextString(formatPrice(last.getAskPrice()));
                break;
            case BID_1:
                if (last.getBidPrice() != 0)
                    priceRow.setEditTextString(formatPrice(last.getBidPrice()));
                break;
            case NOMINAL:
                if (last.getNominalPrice() != 0)
                    priceRow.setEditTextString(formatPrice(last.getNominalPrice()));
                break;
            default:
                break;
        }
    }

    /**
     * The order type row is rebuilt with the side's default list while it keeps the current type
     * and flag.
     */
    public void changeBuySell(@NonNull String newBonsStatus) {
        if (orderTypeRow != null) {
            orderTypeRow.setState(new SelectorRow.OrderTypeState(OrderTypeRow.getDefaultOrderTypeData(newBonsStatus), orderInfo.orderType, orderInfo.orderFlag));
        }
        updateButtonStyle(newBonsStatus);
    }

    public void clearFocusCurrentRows() {
        for (TicketRow row : currentRows()) {
            row.clearFocus();
        }
    }

    /**
     * Get current user input.
     */
    public @Nullable Pair<OrderInfo, OrderTicketData> createTicketSnapshot() {
        Double priceInput = null;
        Integer quantityInput = null;

        String orderCriteria = null;
        Double orderCriteriaPrice = null;

        String goodTillDate = null;

        AlgoOrderSummary algoData = null;
        for (TicketRow row : currentRows()) {
            if (row instanceof PriceRow) {
                priceInput = parsePriceString(priceRow.getEditTextString());
            } else if (row instanceof QuantityRow) {
                quantityInput = parseQuantityString(positionRow.getEditTextString());
            } else if (row instanceof OrderCriteriaRow) {
                orderCriteria = orderCriteriaRow.getApiOrderCriteriaString();
                orderCriteriaPrice = orderCriteriaRow.getEditTextPriceValue();
                if (orderCriteriaPrice == null) {
                    //Clear the api order criteria so that no criteria is sent without a price.
                    orderCriteria = "";
                }
            } else if (row instanceof GoodTillDateRow) {
                // At-auction and market orders never carry a good-till date, even if the row still
                // holds one.
                boolean isInplay = (orderInfo.orderType.equals(OrderType.AT_AUCTION)) || (orderInfo.orderType.equals(OrderType.MARKET));
                goodTillDate = isInplay ? null : goodTillDateRow.getSelectedGoodTillDate();
            } else if (row instanceof AlgoOrderConditionRow) {
                algoData = ((AlgoOrderConditionRow) row).createDataSnapshot();
            }
        }

        return new Pair<>(
                new OrderInfo(orderInfo),
                new OrderTicketData(priceInput, quantityInput, orderCriteria, orderCriteriaPrice, goodTillDate, algoData)
        );
    }

    public @Nullable OrderType getCurrentOrderType() {
        if (orderTypeRow == null) {
            return null;
        }
        return orderTypeRow.getCurrentOrderType();
    }

    /**
     * Focus moves to the first focus-target row after the focused row that accepts the request. If
     * no row is focused, or no later row accepts, nothing happens.
     */
    public void onKeyboardPressedNextItem() {
        List<TicketRow> allRows = currentRows();
        int allRowSize = allRows.size();
        boolean indexFound = false;

        int currentIndex = 0;
        while (currentIndex < allRowSize) {
            TicketRow row = allRows.get(currentIndex);
            if (!indexFound) {
                if (row.getView().hasFocus()) {
                    indexFound = true;
                }
            } else {
                if (row instanceof TicketRow.KeyboardFocusTarget) {
                    if (((TicketRow.KeyboardFocusTarget) row).onCustomKeyboardFocusRequest()) {
                        return;
                    }
                }
            }
            currentIndex++;
        }
    }

    /**
     * All rows are reset, including the ones that are hidden, so a type switch cannot bring back
     * stale input.
     */
    public void resetAllRows() {
        for (TicketRow row : allRows()) {
            row.resetRow();
        }
    }

    /**
     * The cached price, cached quantity and quote are dropped together. Because the cached strings
     * become null again, the next quote refills them.
     */
    public void resetStockData() {
        orderHolder = new OrderHolder();
    }

    public void setOrderCriteria(String apiOrderCriteria, Double orderCriteriaPrice) {
        if (orderCriteriaRow != null) {
            orderCriteriaRow.setOrderCriteria(apiOrderCriteria, orderCriteriaPrice);
        }
    }

    public void setPriceConditionSpinnerBlockClick(boolean state) {
        if (priceRow == null) {
            return;
        }
        priceRow.setInputModeSpinnerClickable(!state);
    }

    public void setPriceEditTextString(String priceEditTextString) {
        if (priceRow == null) {
            return;
        }
        priceRow.setEditTextString(priceEditTextString);
        priceRow.resetInputModeSpinner();
    }

    public void setPriceToCachedPrice() {
        if (priceRow == null) {
            return;
        }
        if (!TextUtils.isEmpty(orderHolder.firstValue)) {
            setPriceEditTextString(orderHolder.firstValue);
        } else {
            priceRow.resetRow();
        }
    }

    public void setQuantityEditTextString(String quantityEditTextString) {
        if (positionRow == null) {
            return;
        }
        positionRow.setEditTextString(quantityEditTextString);
    }

    public void setQuantityToCachedQuantity() {
        if (positionRow == null) {
            return;
        }
        if (!TextUtils.isEmpty(orderHolder.secondValue)) {
            setQuantityEditTextString(orderHolder.secondValue);
        } else {
            positionRow.resetRow();
        }
    }

    /**
     * Without a quote or with a lot size of 0, the row is reset. Otherwise one lot is filled in,
     * but only when the field is empty.
     */
    public void setQuantityToLotSizeIfEmpty() {
        if (positionRow == null) {
            return;
        }
        if ((orderHolder.algoData == null) || (orderHolder.algoData.getLotSize() == 0)) {
            positionRow.resetRow();
        } else {
            if ((positionRow.getEditTextString() == null) || (positionRow.getEditTextString().equals(""))) {
                positionRow.setEditTextString(formatQuantity(orderHolder.algoData.getLotSize()));
                positionRow.placeCursorOnEditText();
            }
        }
    }

    /**
     * The quote is copied before it is stored. The nominal price and lot size seed price and
     * quantity only when nothing is cached yet, so user or restored values are kept. The price is
     * then refilled from the selected spinner mode.
     */
    public void setStockInfoStruct(StockQuote last) {
        if (last == null) {
            orderHolder.algoData = null;
        } else {
            orderHolder.algoData = new StockQuote(last);
            if (orderHolder.algoData.getNominalPrice() != 0)
                if (orderHolder.firstValue == null) {
                    orderHolder.firstValue = formatPrice(orderHolder.algoData.getNominalPrice());
                    setPriceEditTextString(orderHolder.firstValue);
                }
            if (orderHolder.algoData.getLotSize() != 0)
                if (orderHolder.secondValue == null) {
                    orderHolder.secondValue = formatQuantity(orderHolder.algoData.getLotSize());
                    setQuantityEditTextString(orderHolder.secondValue);
                }
            if (priceRow != null) {
                autoFillPriceInput(priceRow.getCurrentInputMode(), orderHolder.algoData);
            }
        }
    }
}
