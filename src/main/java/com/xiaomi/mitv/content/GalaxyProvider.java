/*
 * Reads firmware releases and FAQ posts from two Galaxy tables through a GalaxyOAuthClient that
 * the constructor creates and logs in. Each query builds a ScanRequest naming the columns it
 * needs, runs a scan, and converts records only when the result code is 1. Any exception or other
 * code gives an empty list or null instead. A marker file on external storage turns on dev mode,
 * which widens the flag filters so that builds they would otherwise hide are included.
 */
package com.xiaomi.mitv.content;

import android.os.Environment;

import com.xiaomi.infra.galaxy.android.GalaxyOAuthClient;
import com.xiaomi.infra.galaxy.common.model.AttributeValue;
import com.xiaomi.infra.galaxy.common.model.MiSatRequest;
import com.xiaomi.infra.galaxy.common.model.OAuthProvider;
import com.xiaomi.infra.galaxy.common.model.Record;
import com.xiaomi.infra.galaxy.common.model.ScanRequest;
import com.xiaomi.infra.galaxy.common.model.ScanResult;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class GalaxyProvider {

    private static final String AppKey = "YOUR_APP_KEY";
    private static final String AppSecret = "YOUR_APP_SECRET";
    private static final String AppID = "YOUR_APP_ID";
    private static final String DUF_VERSION_TABLE = "soundbar_firmware_dfu";
    private static final String FAQ_POST = "soundbar_posts";

    private GalaxyOAuthClient  mClient;

    public GalaxyProvider() {
        // If the client is not logged in yet, a storage access token is requested with a null
        // access token and MAC key, using the app ID for both app fields.
        mClient = GalaxyOAuthClient.createInstance(AppID);
        if (!mClient.isLogin()) {
            MiSatRequest request = new MiSatRequest();
            request.setAppId(AppID);
            request.setOauthAppId(AppID);
            request.setOauthProvider(OAuthProvider.XiaoMi.name());
            request.setAccessToken(null);
            request.setMacKey(null);
            mClient.getstorageAccessToken(request);
        }
    }

    public List<FirmwareVersion> listVersion() {
        ScanRequest request = new ScanRequest().withTableName(DUF_VERSION_TABLE);
        request.addAttribute("version_code");
        request.addAttribute("version_name");
        request.addAttribute("description");
        request.addAttribute("url");
        request.addAttribute("size");
        request.addAttribute("flag");

        try {
            ScanResult scanResult = mClient.scan(request);
            // Records are mapped in scan order, and outside dev mode dev-flagged entries are
            // dropped. The list is then reversed, so the last scanned record comes first.
            if (scanResult.getCode() == 1) {
                List<FirmwareVersion> updates = new ArrayList<FirmwareVersion>();
                for (Record item : (List<Record>) (List) scanResult.getItems()) {
                    FirmwareVersion firmwareUpdate = toVersion(item);
                    if(!isInDevMode() && firmwareUpdate.flag == FirmwareVersion.RELEASE_FLAG_DEV) {
                        continue;
                    }

                    updates.add(firmwareUpdate);
                }
                Collections.reverse(updates);

                return updates;
            }
        } catch (Exception e) {
        }

        // Reached on a non-1 result code, or after any exception, including a number parse failure
        // in toVersion, which is swallowed.
        return Collections.emptyList();
    }

    /**
     * Returns the newest available version if its code is greater than the current one.
     *
     * @param currentVersionCode
     * @return null while no update is needed.
     */
    public FirmwareVersion queryNewVersion(int currentVersionCode) {
        ScanRequest request = new ScanRequest().withTableName(DUF_VERSION_TABLE);
        request.addAttribute("version_code");
        request.addAttribute("version_name");
        request.addAttribute("description");
        request.addAttribute("url");
        request.addAttribute("size");
        request.addAttribute("flag");
        try {
            ScanResult scanResult = mClient.scan(request);
            FirmwareVersion target = null;
            if (scanResult.getCode() == 1) {
                List<FirmwareVersion> versions = new ArrayList<FirmwareVersion>();
                for (Record item : (List<Record>) (List) scanResult.getItems()) {
                    FirmwareVersion version = toVersion(item);
                    // Outside dev mode only stable releases are candidates; with the marker file
                    // present, dev and beta builds compete too.
                    if(!isInDevMode() && version.flag != FirmwareVersion.RELEASE_FLAG_STABLE) {
                        continue;
                    }

                    versions.add(version);
                }

                if(versions.size() > 0) {
                    // Sorts by code in descending order; for example, codes 3, 7, 5 become 7, 5,
                    // 3, so index 0 holds the highest code.
                    Collections.sort(versions, new Comparator<FirmwareVersion>() {
                        @Override
                        public int compare(FirmwareVersion firmwareVersion, FirmwareVersion another) {
                            return another.code - firmwareVersion.code;
                        }
                    });

                    target = versions.get(0);
                    // Only a strictly higher code counts: with current code 7 and a newest code of
                    // 7, the method returns null.
                    if(target.code > currentVersionCode) {
                        return target;
                    }
                }
            }
        } catch (Exception e) {

        }

        return null;
    }

    public FaqData queryFaqList() {
        ScanRequest request = new ScanRequest().withTableName(FAQ_POST);
        request.addAttribute("post_at");
        request.addAttribute("title");
        request.addAttribute("content");
        try {
            ScanResult scanResult = mClient.scan(request);
            if (scanResult.getCode() == 1) {
                FaqData.Builder builder = new FaqData.Builder();
                for (Record item : (List<Record>) (List) scanResult.getItems()) {
                    Map<String, AttributeValue> attrs = item.getAttributes();

                    // The post time is read from the record key, not the attributes, and becomes
                    // the Item timestamp that FaqData writes out as "id".
                    long timestamp = Long.valueOf(item.getKey().get("post_at").getValue());
                    String title = attrs.get("title").getValue();
                    String content = attrs.get("content").getValue();

                    builder.add(new FaqData.Item(timestamp, title, content));
                }

                return builder.create();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns null here, unlike the empty list from listVersion, on a non-1 code or any
        // exception.
        return null;
    }

    private FirmwareVersion toVersion(Record item) {
        FirmwareVersion firmwareUpdate = new FirmwareVersion();
        Map<String, AttributeValue> attrs = item.getAttributes();

        // version_code is read from the record key and the other fields from attributes. A missing
        // attribute or a non-numeric value throws, which the callers catch.
        firmwareUpdate.code = Integer.valueOf(item.getKey().get("version_code").getValue());
        firmwareUpdate.codeName = attrs.get("version_name").getValue();
        firmwareUpdate.description = attrs.get("description").getValue();
        firmwareUpdate.url = attrs.get("url").getValue();
        firmwareUpdate.size = Integer.valueOf(attrs.get("size").getValue());
        firmwareUpdate.flag = Short.valueOf(attrs.get("flag").getValue());
        firmwareUpdate.focused = true;

        return firmwareUpdate;
    }

    public boolean isInDevMode() {
        boolean sdCardExist = Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            // Dev mode needs mounted external storage with a file named mitv_soundbar_conf.dev in
            // its root directory. The scan methods call this check again for each record they
            // process.
            File file = new File(Environment.getExternalStorageDirectory(), "mitv_soundbar_conf.dev");
            return file.exists();
        }

        return false;
    }
}
