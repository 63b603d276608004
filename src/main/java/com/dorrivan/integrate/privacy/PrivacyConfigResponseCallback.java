/*
 * Parses the privacy config HTTP response into the PrivacyConfig singleton and reports the outcome
 * to a PrivacyConfigListener. A status 1 response that is stored in full ends with onSucceed. Any
 * other status, a JSONException or a transport fault ends with onFailed.
 */
package com.dorrivan.integrate.privacy;

import com.dorrivan.integrate.network.HttpConnectionUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PrivacyConfigResponseCallback implements HttpConnectionUtil.HttpConnectionCallback {

    final PrivacyConfigListener listener;

    PrivacyConfigResponseCallback(PrivacyConfigListener listener) {
        this.listener = listener;
    }

    @Override
    public void onComplete(String response, Object obj) {
        try {
            JSONObject json = new JSONObject(response);
            System.out.println("privacy config response: " + (json.optInt("status") == 1));
            if (json.optInt("status") == 1) {

                // Missing keys default to 0, so an absent flag means false; a missing agreement
                // block falls back to two empty strings.
                PrivacyConfig.getInstance().setAgreement(json.optInt("agreement", 0) == 1);
                JSONObject config = json.optJSONObject("agreement_config");
                String agreement = "";
                String privacy = "";
                if (config != null) {
                    agreement = config.optString("agreement_content", "");
                    privacy = config.optString("privacy_content", "");
                }
                PrivacyConfig.getInstance().setAgreementConfig(new PrivacyConfig.AgreementConfig(agreement, privacy));

                JSONArray arr = json.optJSONArray("power_config");
                ArrayList<PrivacyConfig.PowerConfig> powerArr = new ArrayList<>();
                PrivacyConfig.PowerConfig powerConfig;
                if (arr != null) {
                    JSONObject item;
                    for (int i = 0; i < arr.length(); i++) {
                        // getJSONObject throws when an element is not an object, which jumps to
                        // onFailed with the agreement values above already stored and the power
                        // values left as they were.
                        item = arr.getJSONObject(i);
                        powerConfig = new PrivacyConfig.PowerConfig();
                        powerConfig.id = item.optInt("id");
                        powerConfig.value = item.optInt("value");
                        powerConfig.name = item.optString("name");
                        powerConfig.desc = item.optString("desc");
                        powerConfig.icon = item.optString("icon");
                        powerArr.add(powerConfig);
                    }
                }
                PrivacyConfig.getInstance().setPowerConfig(powerArr);
                // Power is on only with flag 1 and at least one entry; flag 1 with a missing or
                // empty array stores an empty list and false.
                PrivacyConfig.getInstance().setPower(json.optInt("power", 0) == 1 && powerArr.size() > 0);

                listener.onSucceed();
            } else {
                listener.onFailed();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onFailed();
        }
    }

    @Override
    public void onFault() {
        listener.onFailed();
    }
}
