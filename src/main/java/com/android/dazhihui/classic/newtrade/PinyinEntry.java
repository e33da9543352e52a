/*
 * Holds one display name with its candidate pinyin spellings and picks one spelling to sort by.
 * The constructor can narrow the candidates to the one matching a given initial, and getPinyin
 * caches the chosen spelling on first use. selectByPrefix can set that cached spelling first, and
 * compareTo and compareWith then order entries by it. Equality goes by code when code is set, and
 * by identity otherwise.
 */
package com.android.dazhihui.classic.newtrade;

/**
 * 单个项目实体
 */
public class PinyinEntry implements Comparable<Object>{
    /** 名称 */
    private String name;
    private String[] pinyins;
    private String pinyin;
    private String code;
    private String initial = null;
    @Override
    public int compareTo(Object another) {
        return compareWith((PinyinEntry)another);
    }

    public PinyinEntry() {
    }

    /**
     * @param name 名称
     * @param pinyins 名称全拼
     * @param initial 名称首字母
     */
    public PinyinEntry(String name, String[] pinyins, String initial) {
        // Only a non-empty initial narrows the list: the first spelling whose first character
        // equals it becomes the sole element, e.g. initial "Z" with {"CZ","ZZ"} leaves {"ZZ"};
        // with no match the array is kept whole. Each element must be non-empty, or subSequence(0,
        // 1) throws.
        if (initial != null && !initial.equals("")) {
            if (pinyins != null && pinyins.length > 0) {
                String tempCode = null;
                for (int i = 0; i < pinyins.length; i++) {
                    if (pinyins[i].subSequence(0, 1).equals(initial)) {
                        tempCode = pinyins[i];
                        break;
                    }
                }
                if (tempCode != null && tempCode.length() > 0) {
                    String[] temp = new String[1];
                    temp[0] = tempCode;
                    pinyins = temp;
                }
            }
        }
        this.name = name;
        this.pinyins = pinyins;
        this.initial = initial;
    }
    
    public String getName() {
        return name;
    }
    
    public String getPinyin() {
        // The result is cached, so a spelling already set by selectByPrefix wins; otherwise the
        // first spelling starting with initial is used, falling back to index 0 when initial is
        // null or nothing matches.
        if (pinyin == null) {
            int index = 0;
            if (initial != null) {
                for (int i = 0; i < pinyins.length; i++) {
                    if (initial.equals(pinyins[i].subSequence(0, 1))) {
                        index = i;
                        break;
                    }
                }
            }
            pinyin = pinyins[index];
        }
        return pinyin;
    }
    
    public String getCode() {
        return code;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PinyinEntry)) {
            return false;
        }
        // With a null code, two distinct instances are never equal.
        return code != null ? code.equals(((PinyinEntry) obj).getCode()) : this == obj;
    }

    /**
     * The first spelling starting with prefix becomes the cached pinyin and so drives later
     * sorting; with no match the previous choice stays and false is returned.
     */
    public boolean selectByPrefix(String prefix) {
        boolean find = false;
        for (int i = 0; i < pinyins.length; i++) {
            if (pinyins[i].startsWith(prefix)) {
                pinyin = pinyins[i];
                find = true;
                break;
            }
        }
        return find;
    }
    
    public int compareWith(PinyinEntry another) {
        return this.getPinyin().compareTo(another.getPinyin());
    }
}
