/*
 * Keeps a tree of file path items browsed on a remote device, mirrored in a MyDatabase store, plus
 * cached ID3v2 tag buffers per file. Items link through mId and mParentId, and a parent id of -1
 * marks the top of the tree. A folder listing is first buffered by addReceivedFilePathItemList,
 * which gives each item a fresh random id. updateReceivedData then merges the buffered items into
 * the tree, drops subtrees that vanished and saves the whole list. ID3 data arrives in chunks
 * through addId3InfoReceiveBuf and is assembled into a per-file entry once chunks for another file
 * begin.
 */
package com.jieli.bluetoothcontrol;

import android.content.Context;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

final class AppDataAdapter {
	private Context mContext = null;
	private static final String TAG = "AppDataAdapter";
	private static final boolean DBG1 = false;

	/**
	 * Name and id of the file whose ID3 chunks are being collected in mId3InfoBufList; a chunk for
	 * a different file closes this collection.
	 */
	private int mId3InfoFileId;
	private String mId3InfoFileName;
	private List<byte[]> mId3InfoBufList;
	/**
	 * Assembled ID3 buffers, one entry per name and id pair; the oldest entry is dropped once more
	 * than 500 are held.
	 */
	private List<ID3v2Info> mFilesId3InfoList;

	// mFilePathItemList : all known file path items
	// mReadingPathItem : the path item whose content is being received
	private List<FilePathItem> mFilePathItemList;
	/**
	 * Listing items not yet merged; they all share one mParentId, and a listing for another folder
	 * replaces this list.
	 */
	private List<FilePathItem> mReceivedItemList;
	private MyDatabase mMyDatabase = null;
	private FilePathItem mReadingPathItem;
	private Random mRandom = new Random();

	/**
	 * When set, the next received listing wipes the tree and the database before it is buffered.
	 */
	private boolean mMediaChanged = false;
	private boolean DBG = false;

	public AppDataAdapter(Context context) {
		mContext = context;
		mMyDatabase = new MyDatabase(mContext);
		initFilePathList();
	}

	/**
	 * If nothing is saved, a list holding only the default root item is created and persisted so
	 * that lookups have a root; just-visited marks loaded from storage are then cleared.
	 */
	private void initFilePathList() {
		mMyDatabase.open();
		mFilePathItemList = mMyDatabase.getFilePathItemList();
		if (mFilePathItemList == null || mFilePathItemList.size() <= 0) {
			mFilePathItemList = new ArrayList<FilePathItem>();
			FilePathItem rootItem = FilePathItem.getDefaultRootItem();
			mFilePathItemList.add(rootItem);
			mMyDatabase.saveFilePathItemList(mFilePathItemList);
		}
		resetVisitFlags();
	}

	/**
	 * Closes the database when the object is garbage-collected, at a time chosen by the collector.
	 */
	@Override
	protected void finalize() {
		mMyDatabase.close();
	}

	// clean old file paths and the stored data
	public void cleanOldData() {

		// Unlike cleanUpOldData, no root item is re-seeded, so the tree stays empty; the database
		// is reopened if needed before all rows are removed.
		if (mFilePathItemList != null) {
			mFilePathItemList.clear();
		}

		if (mReceivedItemList != null) {
			mReceivedItemList.clear();
		}
		if (!mMyDatabase.isOpen()) {
			mMyDatabase.open();
		}
		mMyDatabase.removeAll();
	}

	/**
	 * get all file name and proper file info
	 * */
	public List<FilePathItem> getSubPathFileList(int id) {
		List<FilePathItem> fileNamePathItemList = new ArrayList<FilePathItem>();
		if (mFilePathItemList != null) {
			FilePathItem item = null;
			for (int i = 0; i < mFilePathItemList.size(); i++) {
				item = mFilePathItemList.get(i);
				// Children are matched by parent id; an item shown as "ROOT" is never listed, even
				// when its parent id matches.
				if (item.mParentId == id
						&& !item.mShowName.equals("ROOT")) {
					fileNamePathItemList.add(item);
				}
			}
		}
		return fileNamePathItemList;
	}

	/**
	 * Returns the first item with this id; for id 0 with no match, a new default root item that is
	 * not in the list is returned; null when the list itself is null.
	 */
	public FilePathItem getFilePathItem(int id) {
		FilePathItem item = null;
		if (mFilePathItemList != null) {
			for (int i = 0; i < mFilePathItemList.size(); i++) {
				item = mFilePathItemList.get(i);
				if (item.mId == id) {
					return item;
				}
			}

			// Fall back to the default root item
			if (id == 0) {
				return FilePathItem.getDefaultRootItem();
			}
		}
		return null;
	}

	/**
	 * Prepends each name plus "/" while climbing parents. For root(0, parent -1) > A(5, parent 0)
	 * > B(9, parent 5), id 9 gives "B/", then "A/B/", and stops at root, whose name is left out.
	 */
	public String getShownCompletePath(int id) {

		/** get The file path to show */
		FilePathItem item = getFilePathItem(id);
		String path = "";
		while (item != null) {
			path = item.mShowName.trim() + "/" + path;
			item = getFilePathItem(item.mParentId);
			if (item == null || item.mParentId == -1) {
				break;
			}
		}
		return path;
	}

	/**
	 * Each level is written from the end of a 1024-byte buffer as separator, name, then id byte.
	 * For B (4 name bytes) under A (6 name bytes), the result is 14 bytes: A id, A name, "/", B
	 * id, B name.
	 */
	public byte[] getCmdCompletePath(int id) {

		byte[] CmdCompletePath = new byte[1024];
		// Fallback used if getBytes throws; it equals "/" in UTF-16LE.
		byte[] mySeparator = { '/', 0 };

		try {
			mySeparator = "/".getBytes("UTF-16LE");

		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		// Build the path from the end of the buffer backwards: each level is
		// its folder id byte, the raw name from offset 6 and a separator
		FilePathItem item = getFilePathItem(id);
		Log.e("Lumen", "0713==>item:" + item);
		int startPos = 1024;
		while (item != null) {
			// Stops before a level that would not fit ahead of startPos, keeping the nearer levels
			// already written.
			if (startPos - mySeparator.length - (item.mRawDataBuf.length - 6) - 1 < 0) {
				break;
			}
			System.arraycopy(mySeparator, 0, CmdCompletePath, startPos
					- mySeparator.length, mySeparator.length);
			startPos -= mySeparator.length;
			System.arraycopy(item.mRawDataBuf, 6,
					CmdCompletePath, startPos
							- (item.mRawDataBuf.length - 6),
					item.mRawDataBuf.length - 6);
			startPos -= (item.mRawDataBuf.length - 6);
			// The byte at raw offset 1 goes directly in front of the name just copied.
			CmdCompletePath[startPos - 1] = item.mRawDataBuf[1];
			startPos -= 1;
			item = getFilePathItem(item.mParentId);
			if (item == null || startPos < 0) {
				break;
			}
		}

		// The first separator written belongs to the deepest level and sits at the buffer's end;
		// leaving its length off the copy drops it. Null when nothing else was written.
		if (1024 - startPos - mySeparator.length <= 0)
			return null;
		byte[] buf = new byte[1024 - startPos
				- mySeparator.length];

		System.arraycopy(CmdCompletePath, startPos, buf, 0,
				1024 - startPos - mySeparator.length);
		// Shorten paths longer than 500 bytes around a "..." segment
		if (buf.length > 500) {
			// Finds a UTF-16LE "..." plus two zero bytes, at the end or followed by "/". n is the
			// tail length and m the head that fits within 500. Example: length 600, marker at i =
			// 400, gives n = 200 and m = 300; with no "/" between m and i, the result is
			// buf[0..300) + buf[400..600), 500 bytes.
			for (int i = 0; i + 7 < buf.length; i++) {
				int n, m;
				if (buf[i + 0] == 0x2E && buf[i + 1] == 0x00
						&& buf[i + 2] == 0x2E && buf[i + 3] == 0x00
						&& buf[i + 4] == 0x2E && buf[i + 5] == 0x00
						&& buf[i + 6] == 0x00 && buf[i + 7] == 0x00 &&
						(i + 10 >= buf.length
						||
						(buf[i + 10] == 0x2F && buf[i + 11] == 0x00))) {
					n = buf.length - i;
					m = 500 - n;
					int j = 0;
					if (m > 2) {
						for (int k = i; k > m; k--) {

							if (buf[k] == 0x00 && buf[k - 1] == 0x2F) {
								j = 1;
								break;
							}
						}
						if (j == 0) {
							int repeat = (int) (i - m);
							// Adds one to m when i - m is odd, keeping the cut on the marker's
							// two-byte alignment.
							if (repeat % 2 == 1)
								m += 1;
							byte[] newBuf = new byte[m + n];
							System.arraycopy(buf, 0, newBuf, 0, m);
							System.arraycopy(buf, i, newBuf, m, n);
							return newBuf;
						}

					}

				}
			}
		}
		// Returned unchanged when no marker allowed a cut.
		return buf;
	}

	/**
	 * get all file name and proper file info
	 * */
	public List<FilePathItem> getShownFilePathItemList(int parentId) {
		List<FilePathItem> fileNamePathItemList = getSubPathFileList(parentId);
		return fileNamePathItemList;
	}

	/**
	 * Removes each item whose id is in parentIds and, level by level, all descendants. parentIds
	 * is changed in place: child ids are appended and each id is dropped once its own item is
	 * removed. orders caps the passes near the list size, so cyclic parent links cannot loop
	 * forever.
	 */
	private void deleteTree(List<Integer> parentIds) {
		if (parentIds == null || parentIds.size() <= 0
				|| mFilePathItemList.size() <= 0) {
			return;
		}
		int orders = mFilePathItemList.size();

		while (true) {
			boolean isPath = false;
			for (int i = 0; i < parentIds.size(); i++) {
				int parentId = parentIds.get(i);
				boolean isModified = false;
				for (int j = 0; j < mFilePathItemList.size(); j++) {
					FilePathItem item2 = mFilePathItemList.get(j);
					if (item2.mParentId == parentId) {
						parentIds.add(item2.mId);
						mFilePathItemList.remove(j);
						j--;
						isPath = true;
					}
					if (item2.mId == parentId) {
						mFilePathItemList.remove(j);
						j--;
						isModified = true;
					}

				}
				if (isModified) {
					parentIds.remove(i);
					i--;
				}
			}

			if (!isPath) {
				break;
			}

			if (orders <= 0) {
				break;
			}
			orders--;
		}
	}

	/**
	 * Needs mReadingPathItem set. Existing children matched by isFileItemEqual keep their ids, and
	 * so their subtrees, taking the new file number and raw bytes. Example: children X, Y and
	 * received X', Z: X takes X' data, Z is appended, Y is deleted with its subtree.
	 */
	public void commitReceiveFilePathList(final int parentId) {

		// delete old Tree and add new tree.
		if (mReceivedItemList == null) {
			return;
		}
		// sync the received items into the path tree; items no longer
		// received are deleted with their subtrees.

		List<Integer> deletedParentIds = new ArrayList<Integer>();
		for (int i = 0; i < mFilePathItemList.size(); i++) {
			FilePathItem item = mFilePathItemList.get(i);
			// only deal with the items which are under mReadingPathItem
			if (item.mParentId != mReadingPathItem.mId) {
				continue;
			}
			boolean found = false;
			for (int j = 0; j < mReceivedItemList.size(); j++) {

				FilePathItem item2 = mReceivedItemList.get(j);
				if (FilePathItem.isFileItemEqual(item.mRawDataBuf,
						item2.mRawDataBuf)) {
					item.mFileNumber = item2.mFileNumber;
					item.mRawDataBuf = item2.mRawDataBuf;
					// Matched entries leave the received list, so only new items remain for the
					// addAll below.
					mReceivedItemList.remove(j);
					j--;
					found = true;
				}
			}
			if (!found) {
				deletedParentIds.add(item.mId);
			}
		}
		mFilePathItemList.addAll(mReceivedItemList);

		deleteTree(deletedParentIds);
	}

	public boolean isMediaChanged() {
		return mMediaChanged;
	}

	synchronized public void setMediaChangedFlag(boolean changed) {
		mMediaChanged = changed;
	}

	/**
	 * Runs when the media changed: wipes both lists and the database, then reloads; since the
	 * database was just emptied, this normally re-seeds and saves the default root.
	 */
	private void cleanUpOldData() {
		mFilePathItemList.clear();
		mReceivedItemList.clear();
		if (!mMyDatabase.isOpen()) {
			mMyDatabase.open();
		}
		mMyDatabase.removeAll();

		mFilePathItemList = mMyDatabase.getFilePathItemList();
		if (mFilePathItemList == null || mFilePathItemList.size() <= 0) {
			mFilePathItemList = new ArrayList<FilePathItem>();
			FilePathItem rootItem = FilePathItem.getDefaultRootItem();
			mFilePathItemList.add(rootItem);

			mMyDatabase.saveFilePathItemList(mFilePathItemList);
		}
		resetVisitFlags();
	}

	/**
	 * Debug dump of show names; size is only printed, not used to limit the loop.
	 */
	private void printLog(List<FilePathItem> FilePath, int size) {
		Log.i(TAG, "-----------START(" + size + ")---------------");
		int i = 1;
		for (FilePathItem item : FilePath) {
			Log.i(TAG, i + "." + item.mShowName);
			i++;
		}
		Log.i(TAG, "-----------End(" + size + ")---------------");
	}

	/**
	 * Second step after addReceivedFilePathItemList: marks the folder just visited, merges the
	 * buffered items and saves the whole tree. Returns silently when parentId names no item.
	 */
	public void updateReceivedData(final int parentId) {
		if (mReadingPathItem == null || mReadingPathItem.mId != parentId) {
			mReadingPathItem = getFilePathItem(parentId);
			if (mReadingPathItem == null) {
				return;
			}
		}
		mReadingPathItem.mIsJustVisit = true;
		commitReceiveFilePathList(parentId);

		mMyDatabase.saveFilePathItemList(mFilePathItemList);
		mMyDatabase.getFilePathItemList();

		mReadingPathItem = getFilePathItem(parentId);
	}

	/**
	 * Each item is re-parented under parentId and given a new random id, overwriting what the
	 * caller set. Calls for the same folder accumulate; a call for another folder starts a new
	 * list. Empty or null input returns after the folder lookup.
	 */
	public void addReceivedFilePathItemList(int parentId,
			List<FilePathItem> receivedItemList) {
		if (mReadingPathItem == null || mReadingPathItem.mId != parentId) {
			mReadingPathItem = getFilePathItem(parentId);
			if (mReadingPathItem == null) {
				return;
			}
		}
		if (receivedItemList == null || receivedItemList.size() <= 0) {
			return;
		}
		if (mReceivedItemList == null || mReceivedItemList.size() <= 0) {
			mReceivedItemList = new ArrayList<FilePathItem>();

		} else {

			int oldParent = mReceivedItemList.get(0).mParentId;
			if (oldParent != mReadingPathItem.mId) {
				mReceivedItemList = new ArrayList<FilePathItem>();
			}

		}
		// The reset happens after mReceivedItemList is chosen and before the new items are added.
		if (isMediaChanged()) {
			cleanUpOldData();
			setMediaChangedFlag(false);
		}
		for (int i = 0; i < receivedItemList.size(); i++) {
			FilePathItem itemAdded = receivedItemList.get(i);
			itemAdded.mParentId = parentId;
			itemAdded.mId = getNewId();
			mReceivedItemList.add(itemAdded);

		}
	}

	/**
	 * Returns the live buffer list, not a copy.
	 */
	public List<FilePathItem> getFileList() {
		return mReceivedItemList;
	}

	/**
	 * Appends without assigning ids or parents; mReceivedItemList must already exist.
	 */
	public void addFileItemList(List<FilePathItem> file) {
		for (int i = 0; i < file.size(); i++) {
			FilePathItem itemAdded = file.get(i);
			mReceivedItemList.add(itemAdded);

		}
	}

	/**
	 * Throws if the buffer is empty or was never created.
	 */
	public FilePathItem getFielPathItem() {
		return mReceivedItemList.get(0);
	}

	/**
	 * Climbs from the first stored item to the one whose parent id is -1; if a parent is missing,
	 * the last item reached is returned.
	 */
	public FilePathItem getRootPathItem() {
		if (mFilePathItemList == null || mFilePathItemList.size() <= 0)
			return null;
		FilePathItem item = mFilePathItemList.get(0);
		while (true) {
			if (item.mParentId == -1)
				break;
			FilePathItem old = item;
			item = getFilePathItem(item.mParentId);
			if (item == null) {
				item = old;
				break;
			}
		}
		return item;
	}

	public boolean isPathJustVisited(int parentId) {
		// Scans from the end of the list; false when no item has this id.
		for (int i = mFilePathItemList.size() - 1; i >= 0; i--) {
			FilePathItem item = mFilePathItemList.get(i);
			if (item.mId == parentId) {
				return item.mIsJustVisit;
			}
		}
		return false;
	}

	/**
	 * Clears mIsJustVisit on the folder and all of its descendants without removing any. isDealed
	 * makes each index be handled once, and the walk uses the same pass cap as deleteTree.
	 */
	public void resetPathVisitFlag(int parentId) {
		if (mFilePathItemList.size() <= 0) {
			return;
		}
		boolean[] isDealed = new boolean[mFilePathItemList.size()];
		for (int i = 0; i < isDealed.length; i++) {
			isDealed[i] = false;
		}
		List<Integer> parentIds = new ArrayList<Integer>();
		parentIds.add(parentId);
		int orders = mFilePathItemList.size();
		while (true) {
			boolean isPath = false;
			for (int i = 0; i < parentIds.size(); i++) {
				int parent = parentIds.get(i);
				boolean isModified = false;
				for (int j = 0; j < mFilePathItemList.size(); j++) {
					if (isDealed[j]) {
						continue;
					}
					FilePathItem item2 = mFilePathItemList.get(j);
					if (item2.mParentId == parent) {
						parentIds.add(item2.mId);
						isDealed[j] = true;
						item2.mIsJustVisit = false;
						isPath = true;
					}
					if (item2.mId == parent) {
						isDealed[j] = true;
						item2.mIsJustVisit = false;
						isModified = true;
					}
				}
				if (isModified) {
					parentIds.remove(i);
					i--;
				}
			}

			if (!isPath) {
				break;
			}
			if (orders <= 0) {
				break;
			}
			orders--;
		}
	}

	/**
	 * The folder's content CRC is stored on its children rather than on the folder: this reads the
	 * last child found, or returns 0 when there is none.
	 */
	public short getSubItemsCRC(int parentId) {
		for (int i = mFilePathItemList.size() - 1; i >= 0; i--) {
			FilePathItem item = mFilePathItemList.get(i);
			if (item.mParentId == parentId) {
				return item.mSubItemsCrc;
			}
		}
		return 0;
	}

	public void resetVisitFlags() {
		for (int i = mFilePathItemList.size() - 1; i >= 0; i--) {
			FilePathItem item = mFilePathItemList.get(i);
			// Only path items are touched; the other items keep their marks.
			if (item.isPath()) {
				item.mIsJustVisit = false;
			}
		}
	}

	/**
	 * Writes crc and the just-visited mark to the same child that getSubItemsCRC reads; false when
	 * the folder has no children. The exception is created only to print the call stack.
	 */
	public boolean confirmPathCRC(int parentId, short crc) {
		boolean result = false;
		Exception elog = new Exception("confirmPathCRC");
		elog.printStackTrace();
		for (int i = mFilePathItemList.size() - 1; i >= 0; i--) {
			FilePathItem item = mFilePathItemList.get(i);
			if (item.mParentId == parentId) {
				item.mSubItemsCrc = crc;
				item.mIsJustVisit = true;
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Returns a random id that is not used as id or parent id of any known
	 * item.
	 */
	private int getNewId() {
		// Retries until the random int matches no id and no parent id in the tree list; buffered
		// items are not checked.
		int id = 0;

		while (true) {
			id = mRandom.nextInt();
			boolean matched = false;
			for (int j = 0; j < mFilePathItemList.size(); j++) {
				if (mFilePathItemList.get(j).mId == id
						|| mFilePathItemList.get(j).mParentId == id) {

					matched = true;
					break;
				}
			}
			if (matched) {
				continue;
			}

			break;
		}
		return id;
	}

	/**
	 * Acts only for the file being collected. Chunks are concatenated without their first 4 bytes,
	 * and chunks of 4 bytes or fewer are skipped; for example, chunks of 10 and 6 bytes give 8
	 * bytes. Returns null on a mismatch.
	 */
	public byte[] updateId3InfoBufList(String name, int id) {
		byte[] buf = null;

		if (mId3InfoBufList != null && mId3InfoFileName != null
				&& mId3InfoFileName.equals(name) && mId3InfoFileId == id) {
			int length = 0;
			for (int j = 0; j < mId3InfoBufList.size(); j++) {
				byte[] buf1 = mId3InfoBufList.get(j);
				if (buf1 != null && buf1.length > 4) {
					length += mId3InfoBufList.get(j).length - 4;
				}
			}
			buf = new byte[length];

			int start = 0;
			for (int j = 0; j < mId3InfoBufList.size(); j++) {
				byte[] buf1 = mId3InfoBufList.get(j);
				if (buf1 != null && buf1.length > 4) {
					System.arraycopy(buf1, 4, buf, start, buf1.length - 4);
					start += (buf1.length - 4);
				}
			}

			if (mFilesId3InfoList != null) {
				for (int i = 0; i < mFilesId3InfoList.size(); i++) {
					ID3v2Info info = mFilesId3InfoList.get(i);
					Log.e("AppDataAdapter", "updateId3InfoBufList  info.mFileName ="+info.mFileName);
					if (info.mFileName.equals(name) && info.mFileId == id) {
						info.mInfoBuf = buf;
						break;
					}
				}

			} else {
				mFilesId3InfoList = new ArrayList<ID3v2Info>();
			}
			if (mFilesId3InfoList.size() > 500) {
				mFilesId3InfoList.remove(0);
			}
			// A new entry is appended even when an existing entry was updated above.
			ID3v2Info info = new ID3v2Info(mId3InfoFileName, mId3InfoFileId,
					buf);
			mFilesId3InfoList.add(info);
		}

		return buf;
	}

	/**
	 * Always returns true. The last file's chunks stay pending until a chunk for another file
	 * arrives or updateId3InfoBufList is called directly.
	 */
	public boolean addId3InfoReceiveBuf(String name, int id, byte[] buf) {
		if (mId3InfoFileName != null && mId3InfoFileName.equals(name)
				&& mId3InfoFileId == id) {
			if (mId3InfoBufList == null) {
				mId3InfoBufList = new ArrayList<byte[]>();

			}
			mId3InfoBufList.add(buf);
		} else {
			// Finalizes the previous file's chunks before switching; the first time through, the
			// name is null and nothing is built.
			updateId3InfoBufList(mId3InfoFileName, mId3InfoFileId);
			mId3InfoFileName = name;
			mId3InfoFileId = id;
			Log.e("AppDataAdapter", "addId3InfoReceiveBuf  filename ="+name);
			mId3InfoBufList = new ArrayList<byte[]>();
			mId3InfoBufList.add(buf);
		}
		return true;
	}

	/**
	 * Returns the first match's buffer, or null when nothing is cached.
	 */
	public byte[] getID3v2InfoBuf(String name, int id) {
		if (mFilesId3InfoList != null) {
			for (int i = 0; i < mFilesId3InfoList.size(); i++) {
				ID3v2Info info = mFilesId3InfoList.get(i);
				Log.e("AppDataAdapter", "getID3v2InfoBuf  info.mFileName ="+info.mFileName);
				if (info.mFileName.equals(name) && info.mFileId == id) {
					return info.mInfoBuf;
				}
			}
		}
		return null;
	}

	public ID3v2Info getID3v2Info(String name, int id) {
		if (mFilesId3InfoList != null) {
			for (int i = 0; i < mFilesId3InfoList.size(); i++) {
				ID3v2Info info = mFilesId3InfoList.get(i);
				if (info.mFileName.equals(name) && info.mFileId == id) {
					return info;
				}
			}
		}
		return null;
	}

	/**
	 * Removes cached entries whose name and id both match.
	 */
	public void removeID3v2Info(String name, int id) {
		if (mFilesId3InfoList != null) {
			for (int i = 0; i < mFilesId3InfoList.size(); i++) {
				ID3v2Info info = mFilesId3InfoList.get(i);
				if (info.mFileName.equals(name) && info.mFileId == id) {
					mFilesId3InfoList.remove(i);
				}
			}
		}
	}
}
