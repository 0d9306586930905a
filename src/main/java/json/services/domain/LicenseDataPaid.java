/*
 * Holds a piece of signed data together with its signature as two strings, filled either through
 * the two-argument constructor or through the setters; nothing here checks one against the other.
 */
package json.services.domain;

/**
* Object from paid license check
*/
public class LicenseDataPaid {

    private String signedData;
    private String signature;
   
    /**
     * No-argument constructor leaves both fields null until the setters run.
     */
    public LicenseDataPaid(){}

    public LicenseDataPaid(String signedData, String signature) {
        this.signedData = signedData;
        this.signature = signature;
    }

    public String getSignature() {
        return signature;
    }

    public String getSignedData() {
        return signedData;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setSignedData(String signedData) {
        this.signedData = signedData;
    }

    @Override
    public String toString() {
        return "LicenseDataPaid{" +
                ", signedData='" + signedData + '\'' +
                ", signature='" + signature + '\'' +
                '}';

    }
}
