package com.galvelor.GameTool;

import com.galvelor.GameLib.Info;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

/**
 * Reads the game's data files from the class path and draws its random numbers.
 * <p>
 * A data file is UTF-8 text. In a number table each line is one row of numbers separated by
 * spaces or commas, a line holding only "-" is an empty row, and blank lines and lines starting
 * with '#' are skipped. A one-dimensional table is all its rows in order. A text table
 * (.utf) holds one string per line.
 */
public class Resource {
    private static final Random random = new Random();

    private String[] readLines(String path, boolean all) {
        Vector lines = new Vector();
        try {
            InputStream in = getClass().getResourceAsStream(path);
            if (in == null) {
                System.out.println("missing data " + path);
                return new String[0];
            }
            byte[] buf = new byte[1024];
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            in.close();
            String text = new String(bytes.toByteArray(), "UTF-8");
            int start = 0;
            for (int i = 0; i <= text.length(); i++) {
                if (i == text.length() || text.charAt(i) == '\n') {
                    String line = text.substring(start, i);
                    if (line.endsWith("\r")) {
                        line = line.substring(0, line.length() - 1);
                    }
                    if (all || (line.trim().length() > 0 && !line.startsWith("#"))) {
                        lines.addElement(line);
                    }
                    start = i + 1;
                }
            }
            if (all && lines.size() > 0 && ((String) lines.lastElement()).length() == 0) {
                lines.removeElementAt(lines.size() - 1);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        String[] out = new String[lines.size()];
        lines.copyInto(out);
        return out;
    }

    private int[] parseRow(String line) {
        Vector nums = new Vector();
        StringBuffer cur = new StringBuffer();
        for (int i = 0; i <= line.length(); i++) {
            char c = i < line.length() ? line.charAt(i) : ' ';
            if (c == ' ' || c == ',' || c == '\t') {
                if (cur.length() > 0 && !cur.toString().equals("-")) {
                    nums.addElement(Integer.valueOf(cur.toString()));
                }
                cur.setLength(0);
            } else {
                cur.append(c);
            }
        }
        int[] row = new int[nums.size()];
        for (int i = 0; i < row.length; i++) {
            row[i] = ((Integer) nums.elementAt(i)).intValue();
        }
        return row;
    }

    private int[][] readTable(String path) {
        String[] lines = readLines(path, false);
        int[][] rows = new int[lines.length][];
        for (int i = 0; i < lines.length; i++) {
            rows[i] = parseRow(lines[i]);
        }
        return rows;
    }

    private int[] readFlat(String path) {
        int[][] rows = readTable(path);
        int len = 0;
        for (int i = 0; i < rows.length; i++) {
            len += rows[i].length;
        }
        int[] flat = new int[len];
        len = 0;
        for (int i = 0; i < rows.length; i++) {
            System.arraycopy(rows[i], 0, flat, len, rows[i].length);
            len += rows[i].length;
        }
        return flat;
    }

    private static short[] toShort(int[] v) {
        short[] out = new short[v.length];
        for (int i = 0; i < v.length; i++) {
            out[i] = (short) v[i];
        }
        return out;
    }

    private static byte[] toByte(int[] v) {
        byte[] out = new byte[v.length];
        for (int i = 0; i < v.length; i++) {
            out[i] = (byte) v[i];
        }
        return out;
    }

    public byte[] readXLSbyte(String path) {
        return toByte(readFlat(path));
    }

    public short[] readXLSshort(String path) {
        return toShort(readFlat(path));
    }

    public byte[][] readXLSbyte2(String path) {
        int[][] rows = readTable(path);
        byte[][] out = new byte[rows.length][];
        for (int i = 0; i < rows.length; i++) {
            out[i] = toByte(rows[i]);
        }
        return out;
    }

    public short[][] readXLSshort2(String path) {
        int[][] rows = readTable(path);
        short[][] out = new short[rows.length][];
        for (int i = 0; i < rows.length; i++) {
            out[i] = toShort(rows[i]);
        }
        return out;
    }

    /** One string per line of the file, empty lines included. */
    public String[] getTextByUTF(String path) {
        return readLines(path, true);
    }

    /** A random number from 0 up. */
    public int nextRandom() {
        return random.nextInt() >>> 1;
    }

    /** A random number from 0 to n - 1. */
    public int nextRandom(int n) {
        return n <= 0 ? 0 : nextRandom() % n;
    }

    /** A random number from base to base + span - 1; base itself when span is not positive. */
    public int nextRandom(int base, int span) {
        return base + nextRandom(span);
    }

    public int math_abs(int v) {
        return v < 0 ? -v : v;
    }

    /**
     * Loads area's rooms: /data/room<area>.data (a row per room: sectl, sectt, sectr, sectb,
     * movel, mover, movet, moveb, music), /data/door<area>.data (a row per room, 8 values per
     * door), /data/roomres<area>.data (image id and type pairs) and /data/event<area>.data (a row
     * per event: its room, then the event's id, five header values and its segments of six).
     * The cutscenes and dialogs, shared by every area, are read with the first map.
     */
    public void toolLoadMap(int area) {
        Info.RoomInfo = readXLSshort2("/data/room" + area + ".data");
        Info.RoomDoor = readXLSshort2("/data/door" + area + ".data");
        Info.RoomRes = readXLSshort("/data/roomres" + area + ".data");
        short[][] rows = readXLSshort2("/data/event" + area + ".data");
        Info.event = new short[Info.RoomInfo.length][][];
        for (int room = 0; room < Info.event.length; room++) {
            int n = 0;
            for (int i = 0; i < rows.length; i++) {
                if (rows[i][0] == room) {
                    n++;
                }
            }
            Info.event[room] = new short[n][];
            n = 0;
            for (int i = 0; i < rows.length; i++) {
                if (rows[i][0] == room) {
                    Info.event[room][n] = new short[rows[i].length - 1];
                    System.arraycopy(rows[i], 1, Info.event[room][n++], 0, rows[i].length - 1);
                }
            }
        }
        if (Info.curtoonData == null) {
            Info.curtoonData = readXLSshort2("/data/curtoon.data");
            Info.DlgInfo = readXLSshort2("/data/dlg.data");
            String[] dialogs = getTextByUTF("/data/dlg.utf");
            Info.DlgStr = new char[dialogs.length][][];
            for (int d = 0; d < dialogs.length; d++) {
                Vector lines = new Vector();
                for (int start = 0, bar; start <= dialogs[d].length(); start = bar + 1) {
                    bar = dialogs[d].indexOf('|', start);
                    if (bar < 0) {
                        bar = dialogs[d].length();
                    }
                    lines.addElement(dialogs[d].substring(start, bar).toCharArray());
                }
                Info.DlgStr[d] = new char[lines.size()][];
                lines.copyInto(Info.DlgStr[d]);
            }
        }
    }

    /** /data/smallmap<area>.data: map width and height, then five values per room. */
    public void toolLoadSmallMap(int area) {
        short[] v = readXLSshort("/data/smallmap" + area + ".data");
        Info.mapWidth = v[0];
        Info.mapHeight = v[1];
        Info.mapRoom = new short[v.length - 2];
        System.arraycopy(v, 2, Info.mapRoom, 0, Info.mapRoom.length);
    }

    /** Reads a character's action and frame rows, /data/xml<id>.data, into Info.personXml. */
    public void toolReadPersonXml(int id) {
        Info.personXml[id] = readXLSshort2("/data/xml" + id + ".data");
    }
}
