/*
 * Aggregates network stats entries per endpoint into totals of requests and responses. create
 * groups entries in a map keyed by endpoint, creating a sum the first time an endpoint appears,
 * and folds each entry into that sum by its type. It then sorts the sums by total bytes, largest
 * first, and only after that fills in the average network time. Instances come only from create,
 * since the constructor is private.
 */
package com.misalia.relution.model.entities.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static java.lang.Math.max;
import static java.lang.Math.min;
import static java.lang.Math.round;

@SuppressWarnings("JavaDoc")
public final class NetworkStatsSum implements Comparable<NetworkStatsSum>
{
    private final String mEndpoint;
    private long mAvgNetworkTime;
    private long mBytesReceived;
    private long mBytesSent;
    private int mCountReceived;
    private int mCountSent;
    private long mNetworkTime;
    /**
     * Start and end begin at opposite extremes, so the first counted entry sets both. A sum whose
     * entries all have other types keeps these sentinel values.
     */
    private long mTimeEnd = Long.MIN_VALUE;
    private long mTimeStart = Long.MAX_VALUE;

    private NetworkStatsSum(final NetworkStatsEntry entry)
    {
        mEndpoint = entry.getEndpoint();
    }

    /**
     * Only REQUEST and RESPONSE change the totals, and other types are ignored. A null type throws
     * NullPointerException from the string switch.
     */
    private void add(final NetworkStatsEntry entry)
    {
        final String type = entry.getType();
        switch (type) {
        case "REQUEST":
            addRequest(entry);
            break;
        case "RESPONSE":
            addResponse(entry);
            break;
        }
    }

    /**
     * The sum is looked up or created before the type is checked, so an endpoint with only unknown
     * types still appears in the result with zero counts.
     */
    private static void add(final Map<String, NetworkStatsSum> map,
        final NetworkStatsEntry entry)
    {
        get(map, entry).add(entry);
    }

    private void addRequest(final NetworkStatsEntry entry)
    {
        mTimeStart = min(entry.getTime(), mTimeStart);
        mTimeEnd = max(entry.getTime(), mTimeEnd);
        mCountSent++;
        mBytesSent += entry.getBytes();
    }

    private void addResponse(final NetworkStatsEntry entry)
    {
        mTimeStart = min(entry.getTime(), mTimeStart);
        mTimeEnd = max(entry.getTime(), mTimeEnd);
        mCountReceived++;
        mBytesReceived += entry.getBytes();
        mNetworkTime += entry.getNetworkTime();
    }

    /**
     * Network time is averaged over responses only, since requests do not add to it. For example,
     * a total of 5 over 2 responses rounds 2.5 up to 3. With no responses the average is -1.
     */
    private void calculateAverages()
    {
        mAvgNetworkTime = mCountReceived != 0 ? //
            round((double) mNetworkTime / mCountReceived) : -1;
    }

    public static List<NetworkStatsSum> create(
        final Collection<NetworkStatsEntry> entries)
    {
        final Map<String, NetworkStatsSum> sums = new HashMap<>();
        for (final NetworkStatsEntry entry : entries)
            add(sums, entry);

        final List<NetworkStatsSum> list = new ArrayList<>(sums.size());
        list.addAll(sums.values());
        Collections.sort(list);

        for (final NetworkStatsSum sum : list)
            sum.calculateAverages();

        return list;
    }

    private static NetworkStatsSum get(
        final Map<String, NetworkStatsSum> sums, final NetworkStatsEntry entry)
    {
        final String endpoint = entry.getEndpoint();
        final NetworkStatsSum existing = sums.get(endpoint);

        if (existing != null)
            return existing;

        final NetworkStatsSum created = new NetworkStatsSum(entry);
        sums.put(endpoint, created);

        return created;
    }

    public long getAvgNetworkTime()
    {
        return mAvgNetworkTime;
    }

    public long getBytesReceived()
    {
        return mBytesReceived;
    }

    public long getBytesSent()
    {
        return mBytesSent;
    }

    public int getCountReceived()
    {
        return mCountReceived;
    }

    public int getCountSent()
    {
        return mCountSent;
    }

    public String getEndpoint()
    {
        return mEndpoint;
    }

    public long getTimeStart()
    {
        return mTimeStart;
    }

    /**
     * The arguments are swapped to sort in descending order. With totals of 300 and 100, the 300
     * sum compares as -1 and comes first.
     */
    @Override
    public int compareTo(final NetworkStatsSum another)
    {
        long sum = another.mBytesSent + another.mBytesReceived;
        long thisSum = mBytesSent + mBytesReceived;
        return Double.compare(sum, thisSum);
    }
}
