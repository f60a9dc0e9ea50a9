package garvorio;

import android.content.Context;

/**
 * 
 * Updates the local resource file through a verifier and an installer.
 */
class ResUpdater {
    /**
     * The first caller's context fixes tmpPath; contexts passed to later getInstance calls are
     * ignored.
     */
    private static ResUpdater instance = null;
    private final Context context;
    final String tmpName = "data_tmp";
    final boolean debug = ResFileUtils.debugEnabled;

    final String tmpPath;

    private Verifier verifier = null; // common verifier
    private Installer installer = null; // common installer

    private ResUpdater(Context context) {
        tmpPath = context.getFilesDir().getAbsolutePath() + "/" + tmpName;
        this.context = context;
    }

    /**
     * Set the verifier used by the ResUpdater.
     * 
     * @param verifier Verify the validation of the update contents and the old contents.
     */
    public void setVerifier(Verifier verifier) {
        this.verifier = verifier;
    }

    /**
     * Set the installer used by the ResUpdater.
     * 
     * @param installer Install the update contents to be local resource.
     */
    public void setInstaller(Installer installer) {
        this.installer = installer;
    }

    public static ResUpdater getInstance(Context context) {
        // Same lock as AdResManager.getInstance. AdResManager's field initializer calls this
        // method while holding that lock, which works because Java monitors are reentrant.
        synchronized (AdDetectorEngineHelper.getEngineLock()) {
            if (instance == null) {
                instance = new ResUpdater(context);
            }
        }
        return instance;
    }


    /**
     * 更新本地资源文件
     * 
     * @param oldPath 待校验并安装的资源文件路径
     * @return true表示更新成功，false表示更新失败
     */
    public boolean updateResource(String oldPath) {
        ResFileUtils.logDebug("", "@@@@@@@@@@@ updateRes path = " + oldPath);
        // verifier and installer must both be set before this call. AdResManager's constructor
        // sets them. Install runs only after verify returns true.
        boolean result = verifier.verify(oldPath);
        if (!result) {
            return result;
        }
        result = installer.install(oldPath);


        return result;

    }

    /**
     * Verify the data validation.
     */
    static interface Verifier {
        /**
         * Verify the given file data.
         * 
         * @param filePath The file name of the file that needs to be verified.
         * @return If the resource is correct, it should return <code>true</code>, otherwise
         *         <code>false</code>.
         */
        public boolean verify(String filePath);
    }

    /**
     * Install the verified resource
     */
    static interface Installer {
        /**
         * Install the updated resource.
         * <p>
         * This function will be only called after the verifier verification
         * 
         * @param filePath The path of the resource that needs to be installed.
         * @return true means install successfully, otherwise false;
         */
        public boolean install(String filePath);
    }
}
