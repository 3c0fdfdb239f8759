package com.mivorio.dev245803.app275736;

import java.util.NoSuchElementException;

public final class CharRingBuffer {
  int head;
  int count;
  final char[] buffer;
  int mask;

  public CharRingBuffer(int capacity) {
    int powerSize = 4;
    if(capacity >= 4) {
      powerSize = capacity - 1;
      powerSize |= powerSize >>> 1;
      powerSize |= powerSize >>> 2;
      powerSize |= powerSize >>> 4;
      powerSize |= powerSize >>> 8;
      powerSize |= powerSize >>> 16;
      ++powerSize;
    }

    buffer = new char[powerSize];
    mask = buffer.length - 1;
  }

  public final int remainingCapacity() {
    return buffer.length - count;
  }

  public final void addFirst(char e) {
    head = head - 1 & mask;
    buffer[head] = e;
    if(count != buffer.length) {
      ++count;
    }

  }

  public final boolean endsWith(CharSequence searchChars) {
    if(count >= searchChars.length()) {
      int idx = 0;
      int length = searchChars.length();
      int offset = head + count - searchChars.length();

      for(int i = offset; idx < length; ++idx) {
        if(buffer[i + idx & mask] != searchChars.charAt(idx)) {
          return false;
        }
      }

      return true;
    } else {
      return false;
    }
  }

  public final boolean endsWith(char[] searchCharArray) {
    if(count >= searchCharArray.length) {
      int idx = 0;
      int length = searchCharArray.length;
      int offset = head + count - searchCharArray.length;

      for(int i = offset; idx < length; ++idx) {
        if(buffer[i + idx & mask] != searchCharArray[idx]) {
          return false;
        }
      }

      return true;
    } else {
      return false;
    }
  }

  public final char removeFirst() {
    if(count == 0) {
      throw new NoSuchElementException();
    } else {
      char result = buffer[head];
      head = head + 1 & mask;
      --count;
      return result;
    }
  }

  public final boolean addLast(char e) {
    int index = head + count & mask;
    buffer[index] = e;
    if(count == buffer.length) {
      head = head + 1 & mask;
    } else {
      ++count;
    }

    return true;
  }

  public final char peekFirst() {
    return count == 0?'\u0000':buffer[head];
  }

  public final char peekLast() {
    return count == 0?'\u0000':buffer[head + count - 1 & mask];
  }

  public final String toString() {
    char[] outBuffer = new char[count];
    if(count > 0) {
      int offset = head + count & mask;
      if(head < offset) {
        // Buffer is contiguous
        System.arraycopy(buffer, head, outBuffer, 0, count);
      } else if(head == 0) {
        System.arraycopy(buffer, 0, outBuffer, 0, count);
      } else if(head >= offset) {
        int offsetLength = buffer.length - head;
        System.arraycopy(buffer, head, outBuffer, 0, offsetLength);
        System.arraycopy(buffer, 0, outBuffer, offsetLength, offset);
      }
    }

    return new String(outBuffer);
  }
}
