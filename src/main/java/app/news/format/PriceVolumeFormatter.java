/*
 * Parses comma-separated price rows into a WarrantPriceMap of AutoVolumeInfo entries. Each entry
 * is keyed by the price value in field 1 and holds field 2 as the auto volume and field 3 as the
 * other volume. A null or empty list returns null rather than an empty map.
 */
package app.news.format;

import app.talrotia.model.WarrantPriceMap;
import app.talrotia.model.AutoVolumeInfo;

import app.formatter.DataFormatter;

import java.util.ArrayList;
import java.util.List;

public class PriceVolumeFormatter implements DataFormatter {

    private static PriceVolumeFormatter instance;

    private PriceVolumeFormatter() {
    }

    public static PriceVolumeFormatter getInstance() {
        if (instance == null) {
            instance = new PriceVolumeFormatter();
        }
        return instance;
    }

    @Override
    public Object formatData(String reqKey, String brokerID, Object object) {
        ArrayList<String> list = (ArrayList<String>) object;

        if (list == null || list.size() == 0) {
            return null;
        }

        WarrantPriceMap data = new WarrantPriceMap();
        for (int i = 0; i < list.size(); i++) {
            AutoVolumeInfo volumeInfo = new AutoVolumeInfo();
            String[] part = list.get(i).split(",");
            String price = part[0];
            // A row with a single field is skipped without error. Any longer row must have at
            // least four fields, or it throws ArrayIndexOutOfBoundsException.
            if (part.length > 1) {
                Double priceValue = Double.valueOf(part[1]);
                Long autoVolume = Long.valueOf(part[2]);
                Long nAutoVolume = Long.valueOf(part[3]);
                volumeInfo.setAutoVolume(autoVolume);
                volumeInfo.setNAutoVolume(nAutoVolume);
                volumeInfo.setPrice(priceValue);
                data.addToMap(priceValue, volumeInfo);
            }
        }
        return data;
    }
}
