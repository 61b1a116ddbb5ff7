/*
 * Holds one recorded network exchange: a sequence number, endpoint, type, byte count, network time
 * and status code. Network time and status code are fixed at construction, while the other fields
 * have setters. NetworkStatsSum groups these entries by endpoint and reads the type as REQUEST or
 * RESPONSE.
 */
package com.misalia.relution.model.entities.common;

import app.util.BackOffFormatter;

import units.SizeFormatter;

@SuppressWarnings("unused")
public class NetworkStatsEntry
{
    private long bytes;
    private final long networkTime;
    private final int statusCode;
    private String endpoint;
    private Long id;
    private int sequence;
    private long time;
    private long timestamp;
    private String type;

    /**
     * Both clocks are sampled here. time comes from the wall clock in milliseconds and timestamp
     * from the monotonic nanosecond clock, so the two differ in unit and base.
     */
    public NetworkStatsEntry(final int sequence, final String endpoint, final String type, long bytes,
        long networkTime, int statusCode)
    {
        this.sequence = sequence;
        this.endpoint = endpoint;
        this.type = type;
        this.bytes = bytes;
        this.networkTime = networkTime;
        this.statusCode = statusCode;
        time = System.currentTimeMillis();
        timestamp = System.nanoTime();
    }

    public long getBytes()
    {
        return bytes;
    }

    public String getEndpoint()
    {
        return endpoint;
    }

    public Long getId()
    {
        return id;
    }

    public long getNetworkTime()
    {
        return networkTime;
    }

    public int getSequence()
    {
        return sequence;
    }

    public int getStatusCode()
    {
        return statusCode;
    }

    public long getTime()
    {
        return time;
    }

    public long getTimestamp()
    {
        return timestamp;
    }

    public String getType()
    {
        return type;
    }

    public void setBytes(final long bytes)
    {
        this.bytes = bytes;
    }

    public void setEndpoint(final String endpoint)
    {
        this.endpoint = endpoint;
    }

    public void setId(final Long id)
    {
        this.id = id;
    }

    public void setSequence(final int sequence)
    {
        this.sequence = sequence;
    }

    public void setTime(final long time)
    {
        this.time = time;
    }

    public void setTimestamp(final long timestamp)
    {
        this.timestamp = timestamp;
    }

    public void setType(final String type)
    {
        this.type = type;
    }

    @Override
    public String toString()
    {
        // Renders the endpoint, the byte count formatted by SizeFormatter.DEFAULT, and the network
        // time passed through BackOffFormatter, as "endpoint: size (duration)".
        return String.format("%s: %s (%s)", endpoint, SizeFormatter.DEFAULT.format(bytes),
            new BackOffFormatter(networkTime).format());
    }
}
