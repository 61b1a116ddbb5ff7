/*
 * Answers byte-string operations by walking the segments in place. For segment i, it reads the end
 * offset at directory[i] and the start position at directory[segments.size + i]. The digest, hash,
 * equality checks, byte access, flat copy and buffer transfer each step through only the used
 * range of every segment. The other overrides build a flat array with B and delegate to an h_2
 * over it. The segment array and directory are stored as given, without copying.
 */
package c4

import java.security.MessageDigest

/**
 * A byte string that is composed as a segmented byte array. The directory holds each segment's
 * cumulative end offset, followed by each segment's start position within its array.
 */
class x_2(
        segments: Array<ByteArray>,
        directory: IntArray
) : h_2(h_2.i.g()) {

    @Transient
    private val j: Array<ByteArray> = segments

    /**
     * Holds two entries per segment; for example, segments of 3 and 2 bytes starting at positions
     * 4 and 0 give [3, 5, 4, 0], and the last end offset, 5, is the total length.
     */
    @Transient
    private val k: IntArray = directory

    fun A(): Array<ByteArray> = j

    fun z(): IntArray = k

    override fun a() = C().a()

    /**
     * Feeds each segment's range into one digest without joining them; each length is the
     * difference of consecutive end offsets, so ends [3, 5] give lengths 3 and 2.
     */
    override fun d(algorithm: String): h_2 {
        val digest = MessageDigest.getInstance(algorithm)
        var s = 0
        for (i in 0..A().size - 1) {
            val segmentPos = z()[A().size + i]
            val nextSegmentOffset = z()[i]
            digest.update(A()[i], segmentPos, nextSegmentOffset - s)
            s = nextSegmentOffset
        }
        return h_2(digest.digest())
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        } else if (other is h_2) {
            val byteString = other
            // Any h_2 whose u() matches and whose bytes match through p from offset 0 counts as
            // equal, so a flat byte string with the same bytes compares equal.
            if (byteString.u() == u() && p(0, byteString, 0, u())) {
                return true
            }
        }
        return false
    }

    /**
     * Computes 31 * result + byte over all bytes in order, segment by segment, so the value is the
     * same as over one flat array; a nonzero h() is returned directly, and a newly computed value
     * is passed to r.
     */
    override fun hashCode(): Int {
        var result = h()
        if (result != 0) return result
        result = 1
        var s = 0
        var i = 0
        for (segment in A()) {
            val segmentPos = z()[A().size + i]
            val nextSegmentOffset = z()[i]
            // s holds this segment's size here and is reset to its end offset before the next
            // segment.
            s = nextSegmentOffset - s
            var j = segmentPos
            while (j < segmentPos + s) {
                result = 31 * result + segment[j]
                j++
            }
            i++
            s = nextSegmentOffset
        }
        r(result)
        return result
    }

    /**
     * Returns the last end offset, which equals the total byte count across segments.
     */
    override fun j(): Int = z()[A().size - 1]

    override fun l() = C().l()

    override fun m(): ByteArray = B()

    /**
     * Builds a new array of u() bytes and passes each segment to g3.h_2.d with its destination
     * offset and source range; segmentOffset advances by each segment size, so the ranges land
     * back to back.
     */
    fun B(): ByteArray {
        val result = ByteArray(u())
        var segmentOffset = 0
        var s = 0
        for (i in 0..A().size - 1) {
            val segmentPos = z()[A().size + i]
            val nextSegmentOffset = z()[i]
            val segment = A()[i]
            val segmentSize = nextSegmentOffset - s
            g3.h_2.d(segment, result, segmentOffset, segmentPos, segmentPos + segmentSize)
            segmentOffset += segmentSize
            s = nextSegmentOffset
        }
        return result
    }

    /**
     * Maps pos into the segment index from d4.c_2.b by subtracting that segment's starting offset
     * and adding its start position; with [3, 5, 4, 0], pos 4 in segment 1 reads index 4 - 3 + 0 =
     * 1.
     */
    override fun n(pos: Int): Byte {
        b_2.b(z()[A().size - 1].toLong(), pos.toLong(), 1L)
        val segment = d4.c_2.b(this, pos)
        val segmentOffset = if (segment == 0) 0 else z()[segment - 1]
        val segmentPos = z()[A().size + segment]
        return A()[segment][pos - segmentOffset + segmentPos]
    }

    override fun p(
            offset: Int,
            other: h_2,
            otherOffset: Int,
            byteCount: Int
    ): Boolean {
        // Returns false for a negative offset or a range that runs past u(). Otherwise it compares
        // piece by piece, each piece capped at the rest of the current segment; offset 2 with 3
        // bytes and ends [3, 5] compares 1 byte from segment 0 and then 2 from segment 1.
        if (offset < 0 || offset > u() - byteCount) return false
        var off = offset
        var otherOff = otherOffset
        var byteCount = byteCount

        var segmentIndex = d4.c_2.b(this, off)
        while (byteCount > 0) {
            val s = if (segmentIndex == 0) 0 else z()[segmentIndex - 1]
            val segmentSize = z()[segmentIndex] - s
            val segmentPos = z()[A().size + segmentIndex]
            // segmentSize + s is the segment's end offset, so the cap is the number of bytes left
            // in the segment after off.
            val count = minOf(byteCount, segmentSize + s - off)
            if (!other.q(otherOff, A()[segmentIndex], segmentPos + (off - s), count)) {
                return false
            }
            off += count
            otherOff += count
            byteCount -= count
            segmentIndex++
        }
        return true
    }

    override fun q(
            offset: Int,
            other: ByteArray,
            otherOffset: Int,
            byteCount: Int
    ): Boolean {
        // Unlike p, this also checks that the range fits inside the other array before comparing.
        if (offset < 0 || offset > u() - byteCount ||
                otherOffset < 0 || otherOffset > other.size - byteCount) {
            return false
        }
        var off = offset
        var otherOff = otherOffset
        var byteCount = byteCount

        var segmentIndex = d4.c_2.b(this, off)
        while (byteCount > 0) {
            val s = if (segmentIndex == 0) 0 else z()[segmentIndex - 1]
            val segmentSize = z()[segmentIndex] - s
            val segmentPos = z()[A().size + segmentIndex]
            val count = minOf(byteCount, segmentSize + s - off)
            if (!b_2.a(A()[segmentIndex], segmentPos + (off - s), other, otherOff, count)) {
                return false
            }
            off += count
            otherOff += count
            byteCount -= count
            segmentIndex++
        }
        return true
    }

    override fun toString() = C().toString()

    override fun w() = C().w()

    /**
     * Walks the segments the range touches and wraps each covered part in a v_2 with its start and
     * end positions. When buffer.e is null, the first v_2 points to itself through f and g and
     * becomes buffer.e; each later one is passed to c on buffer.e.g.
     */
    override fun y(buffer: e_2, offset: Int, byteCount: Int) {
        var segmentStart = offset
        val segmentEnd = offset + byteCount

        var segmentIndex = d4.c_2.b(this, offset)
        while (segmentStart < segmentEnd) {
            val segmentOffset = if (segmentIndex == 0) 0 else z()[segmentIndex - 1]
            val segmentSize = z()[segmentIndex] - segmentOffset
            val pos = z()[A().size + segmentIndex]

            // Each piece stops at the earlier of the requested end and the segment's end, so
            // offset 2 with 3 bytes and ends [3, 5] gives pieces of 1 and 2.
            val count = minOf(segmentEnd, segmentSize + segmentOffset) - segmentStart
            val offset = pos + (segmentStart - segmentOffset)
            val segment = v_2(
                    A()[segmentIndex],
                    offset,
                    offset + count,
                    true,
                    false
            )

            val tail = buffer.e;
            if (tail == null) {
                segment.g = segment
                segment.f = segment
                buffer.e = segment
            } else {
                tail.g!!.c(segment)
            }

            segmentStart += count
            segmentIndex++
        }
        buffer.I0(buffer.J0() + byteCount)
    }

    /**
     * Allocates a new flat copy through B on every call, so each delegating override pays a full
     * copy.
     */
    private fun C() = h_2(B())

}
