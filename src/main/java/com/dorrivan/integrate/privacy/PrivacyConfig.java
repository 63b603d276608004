/*
 * Holds, in one process-wide instance, the privacy settings filled in by
 * PrivacyConfigResponseCallback: whether the agreement step applies along with its two texts, and
 * whether the permission step applies along with its list of entries.
 */
package com.dorrivan.integrate.privacy;

import java.util.ArrayList;

public class PrivacyConfig {

    /**
     * Creates the instance lazily on the first call and returns that same object on every later
     * call, so values the response callback stores are visible to all readers.
     */
    public static PrivacyConfig getInstance() {
        if (mInstance == null) mInstance = new PrivacyConfig();
        return mInstance;
    }

    private static PrivacyConfig mInstance;

    private boolean agreement;
    private AgreementConfig agreementConfig;

    /**
     * The response callback sets this to true only when the server flag is 1 and the parsed list
     * is non-empty.
     */
    private boolean power;
    private ArrayList<PowerConfig> powerConfig;


    public AgreementConfig getAgreementConfig() {
        return agreementConfig;
    }

    public ArrayList<PowerConfig> getPowerConfig() {
        return powerConfig;
    }

    public boolean isAgreement() {
        return agreement;
    }

    public boolean isPower() {
        return power;
    }

    public void setAgreement(boolean agreement) {
        this.agreement = agreement;
    }

    public void setAgreementConfig(AgreementConfig agreementConfig) {
        this.agreementConfig = agreementConfig;
    }

    public void setPower(boolean power) {
        this.power = power;
    }

    public void setPowerConfig(ArrayList<PowerConfig> powerConfig) {
        this.powerConfig = powerConfig;
    }

    public static class AgreementConfig {
        public String agreementContent;
        public String privacyContent;

        public AgreementConfig(String agreementContent, String privacyContent) {
            this.agreementContent = agreementContent;
            this.privacyContent = privacyContent;
        }
    }

    public static class PowerConfig {
        public int id;
        public int value;
        public String name;
        public String desc;
        public String icon;
    }

}
