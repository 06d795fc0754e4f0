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
        if (state[1] + delta >= -128) {
            byte dummy = state[1];
        }
        state[1] += (byte) delta;
        if (state[0] == 0) {
            loadRowFull();
        } else {
            loadRowShort();
        }
    }

    public void loadRowFull() {
        short row[] = table[state[1]];
        // range checks without effect
        if (row[3] >= -128) {
            short dummy = row[3];
        }
        if (row[4] >= -128) {
            short dummy = row[4];
        }
        if (row[5] >= -128) {
            short dummy = row[5];
        }
        if (row[6] >= -128) {
            short dummy = row[6];
        }
        if (row[7] >= -128) {
            short dummy = row[7];
        }
        if (row[8] >= -128) {
            short dummy = row[8];
        }
        if (row[9] >= -128) {
            short dummy = row[9];
        }
        if (row[10] >= -128) {
            short dummy = row[10];
        }
        if (row[12] >= -128) {
            short dummy = row[12];
        }
        if (row[13] >= -128) {
            short dummy = row[13];
        }
        if (row[14] >= -128) {
            short dummy = row[14];
        }
        if (row[15] >= -128) {
            short dummy = row[15];
        }
        if (row[16] >= -128) {
            short dummy = row[16];
        }
        if (row[17] >= -128) {
            short dummy = row[17];
        }
        if (row[18] >= -128) {
            short dummy = row[18];
        }
        if (row[19] >= -128) {
            short dummy = row[19];
        }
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
        // range checks without effect
        if (row[3] >= -128) {
            short dummy = row[3];
        }
        if (row[4] >= -128) {
            short dummy = row[4];
        }
        if (row[5] >= -128) {
            short dummy = row[5];
        }
        if (row[6] >= -128) {
            short dummy = row[6];
        }
        if (row[7] >= -128) {
            short dummy = row[7];
        }
        if (row[8] >= -128) {
            short dummy = row[8];
        }
        if (row[9] >= -128) {
            short dummy = row[9];
        }
        if (row[10] >= -128) {
            short dummy = row[10];
        }
        if (row[11] >= -128) {
            short dummy = row[11];
        }
        if (row[12] >= -128) {
            short dummy = row[12];
        }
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
