package brineRel;

/**
 * Hands out instance IDs in an interleaved schedule in which older instances come up 2 or 4 times
 * as often as the next newer one. Base 2 yields 0, 0, 1, 0, 0, 1, 2, and so on. Both methods share
 * state, so use only one of them per instance.
 */
public class ParameterFreedomManager {

	int				nextNewInstanceID;				// stores the next free ID for an instance

	int[]			sequence			= new int[1];
	int				indexOffset;

	int				returnIndex;
	int seqCounter;

	public ParameterFreedomManager() {
		sequence[0] = 0;
		nextNewInstanceID = 1;
		indexOffset = 0;
		returnIndex = 0;
		seqCounter = indexOffset;
	}

	public int getNextSequenceIDbase4() {
		// easy case: return the next entry of the current sequence
		if (seqCounter < sequence.length) {
			seqCounter++;
			return sequence[seqCounter-1];
		}			// otherwise the sequence is extended fourfold, a new instance ID is appended
		// and iteration restarts at the new offset
		else {
			// Layout: the old sequence, three more copies of it, then the new ID. From [0] this
			// gives [0,0,0,0,1], and calls return 0, 0, 0, 1.
			int[] sequenceNew = new int[4 * sequence.length + 1];
			for (int i = 0; i < sequence.length; i++) {
				sequenceNew[i] = sequence[i];
			}
			for (int k = 1; k < 4; k++) {
				int sIndex = k * sequence.length;
				for (int s = 0; s < sequence.length; s++) {
					sequenceNew[sIndex + s] = sequence[s];
				}
			}
			sequenceNew[sequenceNew.length - 1] = nextNewInstanceID;
			sequence = new int[sequenceNew.length];
			for (int i = 0; i < sequenceNew.length; i++) {
				sequence[i] = sequenceNew[i];
			}

			nextNewInstanceID += 1;
			// The new offset equals the old length, so iteration skips the first copy, which has
			// already been returned. This holds only while the same growth factor is used.
			indexOffset = 4 * indexOffset + 1;
			seqCounter = indexOffset;
			return getNextSequenceIDbase4();
		}

	}

	public int getNextSequenceIDbase2() {
		// easy case: return the next entry of the current sequence
		if (seqCounter < sequence.length) {
			seqCounter++;
			return sequence[seqCounter - 1];
		}			// otherwise the sequence is doubled, a new instance ID is appended
		// and iteration restarts at the new offset
		else {
			int[] sequenceNew = new int[2 * sequence.length + 1];
			for (int i = 0; i < sequence.length; i++) {
				sequenceNew[i] = sequence[i];
			}
			for (int i = sequence.length; i < 2 * sequence.length; i++) {
				sequenceNew[i] = sequence[i - sequence.length];
			}
			sequenceNew[sequenceNew.length - 1] = nextNewInstanceID;
			sequence = new int[sequenceNew.length];
			for (int i = 0; i < sequenceNew.length; i++) {
				sequence[i] = sequenceNew[i];
			}

			nextNewInstanceID += 1;
			// The new offset equals the old length, so only the copy and the new ID are returned.
			indexOffset = 2 * indexOffset + 1;
			seqCounter = indexOffset;
			return getNextSequenceIDbase2();
		}

	}

}
