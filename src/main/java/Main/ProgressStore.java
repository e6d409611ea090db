/*
 * Keeps whole numbers in a named record store, one four-byte int per record. The constructor opens
 * the store, creating it if needed. writeInt(value) appends a record and writeInt(value, id)
 * overwrites one, so a first save appends and later saves overwrite; exists() tells the two cases
 * apart. Callers open the store, read or write, then close it.
 */
package Main;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * Whole numbers kept in the phone's record store, one per record, from one run to the next.
 * Errors are printed and leave the values as they were.
 */
public class ProgressStore
{
  private RecordStore store;

  public ProgressStore(String name)
  {
    try
    {
      // The true argument creates the store when none has that name.
      this.store = RecordStore.openRecordStore(name, true);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  // True once the store holds records 1 and 2.
  public boolean exists()
  {
    try
    {
      // Counts records rather than checking ids. A failed open leaves store null, and the
      // exception that follows also gives false.
      return this.store.getNumRecords() >= 2;
    }
    catch (Exception ex)
    {
      return false;
    }
  }

  // A record that can't be read gives 0.
  public int readInt(int recordId)
  {
    try
    {
      byte[] data = this.store.getRecord(recordId);
      // Reads the first four bytes. A record shorter than that throws and so gives 0.
      return new DataInputStream(new ByteArrayInputStream(data)).readInt();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      return 0;
    }
  }

  // Overwrites record recordId.
  public void writeInt(int value, int recordId)
  {
    try
    {
      byte[] data = toBytes(value);
      // setRecord throws when no record has that id, so this form works only on records that were
      // added earlier.
      this.store.setRecord(recordId, data, 0, data.length);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  // Appends a record.
  public void writeInt(int value)
  {
    try
    {
      byte[] data = toBytes(value);
      this.store.addRecord(data, 0, data.length);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  public void close()
  {
    try
    {
      this.store.closeRecordStore();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  /**
   * DataOutputStream writes the int as four bytes, high byte first, which readInt reads back.
   */
  private static byte[] toBytes(int value) throws java.io.IOException
  {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    new DataOutputStream(bytes).writeInt(value);
    return bytes.toByteArray();
  }
}
