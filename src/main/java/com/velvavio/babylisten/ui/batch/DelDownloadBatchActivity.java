package com.velvavio.babylisten.ui.batch;

/**
 * 批量操作 (history video 12, liked video 22): download, delete.
 */
public class DelDownloadBatchActivity extends BaseBatchActivity {
    public DelDownloadBatchActivity() {
        // Hides add and shows download; delete is always shown.
        super(false, true);
    }
}
