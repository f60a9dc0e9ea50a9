/*
 * Stores block-list and allow-list phone number rules in AntispamDatabase behind the
 * BlacklistStore interface, through one lazily created instance that holds the application
 * context. Single adds call insertKeyword. Bulk adds first collapse rules by their
 * PhoneNumbers.trimToMobileNumber form, drop ones KeywordStore already knows, then call
 * insertKeywords. Updates first ask KeywordStore for the stored remark or a flag check, then call
 * updateKeywordById or updateKeywordByWord. Each write method turns the database's id or row count
 * into a boolean, true only when it is above zero.
 */
package garvorio;

import android.content.Context;
import android.text.TextUtils;

import com.daldato.optimizer.engine.antispam.BlacklistStore;
import com.daldato.optimizer.engine.antispam.PhoneNumbers;
import com.daldato.optimizer.engine.antispam.model.PhoneNumberRule;

import java.util.ArrayList;
import java.util.List;

public class BlockListManager implements BlacklistStore {

    /**
     * Created on the first getInstance call and reused afterwards; the constructor is private, so
     * no other instance is built.
     */
    private static BlockListManager sInstance = null;

    private Context context;

    private BlockListManager(Context context) {
        this.context = context;
    }

    /**
     * synchronized so two threads racing on the first call cannot build two instances; the
     * application context is kept rather than the caller's, so the static field does not hold on
     * to an activity.
     */
    public synchronized static BlockListManager getInstance(Context c) {
        if (sInstance == null) {
            sInstance = new BlockListManager(c.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Mapped to the black list, the rows read with code 0.
     */
    @Override
    public List getEntries() {
        return getBlackList();
    }

    /**
     * Mapped to the white list, the rows read with code 1.
     */
    @Override
    public List getAllEntries() {
        return getWhiteList();
    }

    /**
     * Makes no database call; the answer is whatever KeywordStore.isNotFlagged says for the
     * number.
     */
    @Override
    public boolean removeNumber(String number) {
        return KeywordStore.isNotFlagged(number);
    }

    @Override
    public boolean containsNumber(String number) {
        return KeywordStore.isFlagged(number);
    }

    /**
     * A null or empty number returns false without touching the database. An empty remark is
     * replaced by AntiSpamUtil.queryLocation for the number, the row goes in under code 0 with the
     * caller's type, and success means the returned id is above zero.
     */
    @Override
    public boolean addTypedEntry(String number, String remark, int type) {
        boolean ret = false;
        if (!TextUtils.isEmpty(number)) {
            String attribution = TextUtils.isEmpty(remark) ?
                    AntiSpamUtil.queryLocation(context, number)
                    : remark;
            long id = AntispamDatabase.getInstance(context).insertKeyword(0, number, attribution, type);
            if (id > 0) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * A null or empty list returns false before the type is looked at, so an invalid type throws
     * only when there is something to write: an empty list with type 7 returns false, a one-rule
     * list with type 7 throws. Types 0 and 2 pass their own code to insertKeywords, both with 3 as
     * the last argument.
     */
    @Override
    public boolean updateEntries(List<PhoneNumberRule> list, int type) {
        boolean ret = false;
        if (list != null && !list.isEmpty()) {
            ArrayList<String[]> items = buildEntries(list, type);
            int result = 0;
            if (type == 0) {
                result = AntispamDatabase.getInstance(context)
                        .insertKeywords(items, 0, 3);
            } else if (type == 2) {
                result = AntispamDatabase.getInstance(context)
                        .insertKeywords(items, 2, 3);

            } else {
                throw new IllegalArgumentException(
                        "The BlackList type should be BlackList.BLACK_NUMBER or BlackList.BLACK_AREA ,but the type is "
                                + type);

            }
            if (result > 0) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Same shape as addTypedEntry, but an empty remark is filled from
     * AntiSpamUtil.getCachedAttribution and the row always goes in under code 1, the code
     * getWhiteList reads, with type 0.
     */
    @Override
    public boolean addEntry(String number, String remark) {
        boolean ret = false;
        if (!TextUtils.isEmpty(number)) {
            String attribution = TextUtils.isEmpty(remark) ?
                    AntiSpamUtil.getCachedAttribution(context, number)
                    : remark;
            long id = AntispamDatabase.getInstance(context).insertKeyword(1, number, attribution, 0);
            if (id > 0) {
                ret = true;
            }
        }
        return ret;
    }

    @Override
    public boolean addAllEntries(List<PhoneNumberRule> list) {
        boolean ret = false;
        if (list != null && !list.isEmpty()) {
            ArrayList<String[]> items = new ArrayList<String[]>();
            ArrayList<String> numbers = new ArrayList<String>();
            // Duplicates are found by normalized form. The normalized number is recorded before
            // the containsKeyword check on the raw number, so if the first of two rules that
            // normalize alike is already stored, the second is skipped as well.
            for (PhoneNumberRule rule : list) {
                String number = rule.getNumber();
                String normalizedNumber = PhoneNumbers.trimToMobileNumber(number);
                if (!numbers.contains(normalizedNumber)) {
                    numbers.add(normalizedNumber);
                    if (!KeywordStore.containsKeyword(rule.getNumber())) {
                        // The raw number is what gets stored, but its attribution is looked up by
                        // the normalized form.
                        items.add(new String[]{
                                number,
                                AntiSpamUtil.getCachedAttribution(context, normalizedNumber)
                        });
                    }
                }
            }

            // All new rows go in with one insertKeywords call using codes 1 and 0; true only when
            // it reports more than zero.
            int result = AntispamDatabase.getInstance(context).insertKeywords(items, 1, 0);
            if (result > 0) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Looks up the remark stored for the number and, only when KeywordStore.isNotFlagged accepts
     * that remark, rewrites the entry through updateKeywordById with id -1, code 1 and the
     * caller's content. An empty number, or a remark the check rejects, returns false.
     */
    @Override
    public boolean containsEntry(String number, String content) {
        boolean ret = false;
        if (!TextUtils.isEmpty(number)) {
            String remark = KeywordStore.getRemark(number);
            int result = 0;
            if (KeywordStore.isNotFlagged(remark)) {
                result = AntispamDatabase.getInstance(context).updateKeywordById(
                        -1, number, 1, content, 0);
            }

            if (result > 0) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Type 2 checks the caller's remark with isFlaggedExact; type 0 checks the remark already
     * stored for the number with isFlagged. Only a passing check runs updateKeywordById, which
     * also receives dateToAdd; any other type, or an empty number, leaves result at 0 and returns
     * false.
     */
    @Override
    public boolean addTimedEntry(String number, String remark, int type, int dateToAdd) {
        boolean ret = false;
        int result = 0;
        if (!TextUtils.isEmpty(number)) {
            if (type == 2) {
                if (KeywordStore.isFlaggedExact(remark)) {
                    result = AntispamDatabase.getInstance(context).updateKeywordById(
                            -1, number, 2, remark, dateToAdd);
                }
            } else if (type == 0) {
                String storedNumber = KeywordStore.getRemark(number);
                if (KeywordStore.isFlagged(storedNumber)) {
                    result = AntispamDatabase.getInstance(context).updateKeywordById(
                            -1, number, 0, remark, dateToAdd);
                }
            }
        }

        if (result > 0) {
            ret = true;
        }
        return ret;
    }

    /**
     * Needs a stored remark for the number; with one, updateKeywordByWord rewrites the row matched
     * by that remark to code 1 with last argument 0. isNumberAllowed below does the same with code
     * 0 and last argument 3.
     */
    @Override
    public boolean isNumberBlocked(String number, String content) {
        boolean ret = false;
        if (!TextUtils.isEmpty(number)) {
            String remark = KeywordStore.getRemark(number);
            int result = 0;
            if (remark != null) {
                result = AntispamDatabase.getInstance(context).updateKeywordByWord(
                        remark, number, 1, content, 0);

            }
            if (result > 0) {
                ret = true;
            }
        }
        return ret;
    }

    @Override
    public boolean isNumberAllowed(String number, String content) {
        boolean ret = false;
        if (!TextUtils.isEmpty(number)) {
            String remark = KeywordStore.getRemark(number);
            int result = 0;
            if (remark != null) {
                result = AntispamDatabase.getInstance(context).updateKeywordByWord(
                        remark, number, 0, content, 3);
            }
            if (result > 0) {
                ret = true;
            }
        }
        return ret;
    }

    public ArrayList<PhoneNumberRule> getBlackList() {
        return AntispamDatabase.getInstance(context).getKeywords(0);
    }

    public ArrayList<PhoneNumberRule> getWhiteList() {
        return AntispamDatabase.getInstance(context).getKeywords(1);
    }


    /**
     * Ids of zero or below are rejected without a database call.
     */
    @Override
    public boolean removeEntry(long id) {
        boolean ret = false;
        if (id > 0) {
            int result = AntispamDatabase.getInstance(context).deleteKeyword(id);
            if (result > 0) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Type 0 keeps each number with an attribution looked up by its normalized form and skips
     * numbers containsKeyword already finds. Type 2 keeps the rule's own remark and checks
     * containsKeyword against that remark rather than the number. Both collapse rules by
     * normalized number, the first one winning; any other type yields an empty list.
     */
    private ArrayList<String[]> buildEntries(List<PhoneNumberRule> list, int type) {
        ArrayList<String[]> items = new ArrayList<String[]>();
        ArrayList<String> numberSet = new ArrayList<String>();
        if (type == 0) {
            for (PhoneNumberRule rule : list) {
                String number = rule.getNumber();
                String normalizedNumber = PhoneNumbers.trimToMobileNumber(number);
                if (!numberSet.contains(normalizedNumber)) {
                    numberSet.add(normalizedNumber);
                    if (!KeywordStore.containsKeyword(number)) {
                        items.add(new String[]{
                                number,
                                AntiSpamUtil.getCachedAttribution(context, normalizedNumber)
                        });
                    }
                }
            }
        } else if (type == 2) {
            for (PhoneNumberRule rule : list) {
                String entry = rule.getNumber();
                String normalizedRule = PhoneNumbers.trimToMobileNumber(entry);
                if (!numberSet.contains(normalizedRule)) {
                    numberSet.add(normalizedRule);
                    String remark = rule.getRemark();
                    if (!KeywordStore.containsKeyword(remark)) {
                        items.add(new String[]{
                                entry,
                                remark
                        });
                    }
                }
            }
        }
        return items;
    }
}
