package garvorio;

/** The ad scan's result for one package: type 0 not scanned yet, 1 scanned locally, 2 from the cloud. */
public class AdScanResult {
    public String packageName;
    public String result;
    public int resultType;
    public ApkMd5Info md5Info;

    public AdScanResult() {
    }

    public AdScanResult(String packageName) {
        this.packageName = packageName;
    }
}
