package com.app.tool;

/**
 * 对比工具类
 */
class CompareUtils {
    /**
     * 判断T是否不包含于Ts组
     *
     * @param T  需求对象
     * @param Ts 数据源
     * @param <T>
     * @return
     */
    public static <T> boolean unequals(T T, T... Ts) {
        // A null T matches only a null element; a null Ts array counts as containing T.
        if (T == null) {
            if (Ts == null) return false;
            for (T item : Ts) {
                if (item == null) return false;
            }
            return true;
        } else {
            if (Ts != null) {
                for (T item : Ts) {
                    // Compares by equals, like orEquals and equals below.
                    if (T.equals(item)) return false;
                }
                return true;
            }
        }
        // Reached only when T is non-null and Ts is null.
        return false;
    }

    /**
     * 判断T是否至少有一个不包含于Ts中
     *
     * @param T  需求对象
     * @param Ts 数据源
     * @param <T>
     * @return
     */
    public static <T> boolean orUnequals(T T, T... Ts) {
        // Returns true as soon as any element differs by reference; an empty or null Ts returns
        // false.
        if (T == null) {
            if (Ts != null) {
                for (T item : Ts) {
                    if (item != null) {
                        return true;
                    }
                }
            }
        } else {
            if (Ts != null) {
                for (T item : Ts) {
                    if (T != item) return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断T是否包含于Ts中其中1个
     *
     * @param T  需求对象
     * @param Ts 数据源
     * @param <T>
     * @return
     */
    public static <T> boolean orEquals(T T, T... Ts) {
        if (T == null) {
            // A null T and a null Ts array count as a match.
            if (Ts == null) return true;
            for (T item : Ts) {
                if (item == null) {
                    return true;
                }
            }
        } else {
            if (Ts != null) {
                for (T item : Ts) {
                    if (T.equals(item)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 判断T是否包含于Ts中全部
     *
     * @param T  需求对象
     * @param Ts 数据源
     * @param <T>
     * @return
     */
    public static <T> boolean equals(T T, T... Ts) {
        // An empty Ts returns true; a non-null T with a null Ts returns false.
        if (T == null) {
            if (Ts != null) {
                for (T item : Ts) {
                    if (item != null) return false;
                }
            }
            return true;
        } else {
            if (Ts != null) {
                for (T item : Ts) {
                    if (!T.equals(item)) return false;
                }
                return true;
            }
        }
        return false;
    }
}
