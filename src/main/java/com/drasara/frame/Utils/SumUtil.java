/*
 * Keeps a running sum over the last len integers: add appends a value, and once more than len are
 * held it drops the oldest and subtracts it, so each call costs one add and at most one remove.
 */
package com.drasara.frame.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 求窗口的和
 */
public class SumUtil {

    private int len;
    private long value = 0;

    private List<Integer> list;

    public SumUtil(int winLength)
    {
        len = winLength;
        list = new ArrayList<>();
    }

    public long add(int value1)
    {
        list.add(value1);
        value += value1;
        if(list.size() <= len)
        {
            return value;
        }else
        {
            value = value - list.get(0);
            list.remove(0);
            return value;
        }
    }

    /**
     * Integer average of the held values, 0 when empty; e.g. len 3 after adding 1, 2, 3, 4 holds
     * 2, 3, 4, sum 9, average 3.
     */
    public long getVgaValue()
    {
        if(list.size() == 0)
        {
            return 0;
        }
        return (value/list.size());
    }

    public long getSumValue()
    {
        return value;
    }

    public void clear()
    {
        list.clear();
        value = 0;
    }
}
