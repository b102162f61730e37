/*
 * Turns a Transaction's declared content type and base64url-encoded content into a
 * TransactionContent that holds decoded text, a decoded Bitmap, or an error message. Checks run in
 * a fixed order: the content type first, then null content, then decoding. Each failure after the
 * null-transaction check is logged through ErrorLogger and returned as content rather than thrown.
 * Callers can therefore always display the result.
 */
package com.qualevik.fido.client.sdk.transaction;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.qualevik.fido.client.sdk.core.context.SdkContextHolder;
import com.qualevik.fido.client.sdk.logging.ErrorLogger;
import com.qualevik.fido.client.sdk.model.Transaction;
import com.qualevik.fido.client.sdk.transaction.TransactionContent.Type;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.qualevik.fidosdklib.R;

public class TransactionUtils
{
    /**
     * Only a null transaction throws. An unrecognised content type returns type Unknown, and every
     * later failure keeps the recognised type so the caller still knows what was expected.
     */
    public static TransactionContent getTransactionContent(Transaction transaction)
    {
        if(transaction == null)
        {
            throw new NullPointerException("transaction is null.");
        }

        Type type = Type.Unknown;
        // The resources of the SDK context holder's context supply all the localized error
        // messages below.
        Resources r = SdkContextHolder.getInstance().getContext().getResources();
        // A Java string switch on a null contentType throws NullPointerException, which is not
        // caught here.
        switch(transaction.contentType)
        {
            case "image/png":
                type = Type.PngImage;
                break;

            case "text/plain":
                type = Type.Text;
                break;

            default:
            {
                String errorMessage = String.format(r.getString(R.string.unhandled_transaction_content_type), transaction.contentType);
                ErrorLogger.log(errorMessage);
                return new TransactionContent(Type.Unknown, errorMessage);
            }
        }

        // This check comes after the type switch, so the returned error content carries the
        // recognised type rather than Unknown.
        if(transaction.content == null)
        {
            String errorMessage = r.getString(R.string.null_transaction_content);
            ErrorLogger.log(errorMessage);
            return new TransactionContent(type, errorMessage);
        }

        try
        {
            // Only the two types accepted by the first switch can reach here, because its default
            // branch has already returned.
            switch(transaction.contentType)
            {
                case "text/plain":
                    byte[] content = UafMessageUtils.decodeBase64URL(transaction.content);

                    // new String(byte[]) decodes the bytes with the platform default charset.
                    return new TransactionContent(new String(content));

                case "image/png":
                    byte[] image = UafMessageUtils.decodeBase64URL(transaction.content);
                    Bitmap bitmap;

                    try
                    {
                        // BitmapFactory.decodeByteArray returns null for bytes it cannot decode,
                        // which is handled just below; thrown exceptions are caught here.
                        bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
                    }
                    catch (Exception exception)
                    {
                        String errorMessage = r.getString(R.string.invalid_png_image_transaction_content);
                        ErrorLogger.log(errorMessage);
                        ErrorLogger.log(ErrorLogger.getStackTraceString(exception));

                        return new TransactionContent(type, errorMessage);
                    }

                    if(bitmap == null)
                    {
                        String errorMessage = r.getString(R.string.invalid_png_image_transaction_content);
                        ErrorLogger.log(errorMessage);

                        return new TransactionContent(type, errorMessage);
                    }

                    return new TransactionContent(type, bitmap);
            }
        }
        catch(Exception exception)
        {
            // Anything thrown from decodeBase64URL or the String or Bitmap steps, and not caught
            // inside a case, is logged with its stack trace and returned as an error message.
            String errorMessage = "Failed to decode transaction content: " + exception.getMessage();
            ErrorLogger.log(errorMessage);
            ErrorLogger.log(ErrorLogger.getStackTraceString(exception));
            return new TransactionContent(type, errorMessage);
        }

        return new TransactionContent(Type.Unknown, "Programming error. This line should never be reached");
    }
}
