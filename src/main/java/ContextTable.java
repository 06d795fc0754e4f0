/**
 * Holds one row of a short-valued 2D table, unpacked into named head fields and a byte state
 * array. load records the row index in state[1] and picks the row format from table[0] alone:
 * 20-column tables use loadRowFull, all others loadRowShort, and state[0] keeps that choice for
 * advance. advance adds delta to the byte row index, so going past 127 wraps negative and the
 * table lookup throws. Full rows fill head0 to head3 and state[2..17], with values narrowed to
 * bytes. Short rows read 13 columns and leave head3 and state[10], state[12..15] holding whatever
 * an earlier row put there.
 */
public class ContextTable {
    short table[][];
    byte[] state = new byte[18];
    short head0;
    short head1;
    short head2;
    short head3;

    public void load(short table[][], int row) {
        this.table = null;
        this.state[1] = (byte) row;
        if (table[0].length == 20)
            this.state[0] = 0;
        else
            this.state[0] = 1;
        this.table = table;
        if (this.state[0] == 0)
            loadRowFull();
        else
            loadRowShort();
    }

    public void advance(int delta) {
        state[1] += delta;
        if (state[0] == 0) {
            loadRowFull();
        } else {
            loadRowShort();
        }
    }

    public void loadRowFull() {
        short row[] = table[state[1]];
        head0 = row[0];
        head1 = row[1];
        head2 = row[2];
        state[2] = (byte) row[3];
        state[3] = (byte) row[4];
        state[4] = (byte) row[5];
        state[5] = (byte) row[6];
        state[6] = (byte) row[7];
        state[7] = (byte) row[8];
        state[8] = (byte) row[9];
        state[9] = (byte) row[10];
        head3 = row[11];
        state[10] = (byte) row[12];
        state[11] = (byte) row[13];
        state[12] = (byte) row[14];
        state[13] = (byte) row[15];
        state[14] = (byte) row[16];
        state[15] = (byte) row[17];
        state[16] = (byte) row[18];
        state[17] = (byte) row[19];
    }

    public void loadRowShort() {
        short row[] = table[state[1]];
        head0 = row[0];
        head1 = row[1];
        head2 = row[2];
        state[2] = (byte) row[3];
        state[3] = (byte) row[4];
        state[4] = (byte) row[5];
        state[5] = (byte) row[6];
        state[6] = (byte) row[7];
        state[7] = (byte) row[8];
        state[8] = (byte) row[9];
        state[11] = (byte) row[10];
        state[16] = (byte) row[11];
        state[17] = (byte) row[12];
    }
}
