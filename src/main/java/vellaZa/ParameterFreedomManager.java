/*
 * Hands out a stream of integer IDs from a sequence that starts as [0]. When every stored entry
 * has been returned, the sequence is replaced by four (base 4) or two (base 2) copies of itself
 * plus the next fresh ID, and reading resumes just past the entries already handed out. Both
 * methods share every field.
 */
package vellaZa;

public class ParameterFreedomManager{

	int nextNewInstanceID;
	int [] sequence;
	int indexOffset;
	int returnIndex;
	int seqCounter;
	
	public ParameterFreedomManager(){
		sequence = new int[1];
		sequence[0] = 0;
		nextNewInstanceID = 1;
		indexOffset = 0;
		returnIndex = 0;
		seqCounter = indexOffset;
	}
	public int getNextSequenceIDbase4(){
		if(seqCounter< sequence.length){
			seqCounter++;
			return sequence[seqCounter-1];
		}
		else{
			// sequence exhausted: repeat it four times and append a new instance ID
			int [] sequenceNew = new int[(4*sequence.length) +1];
			for(int i=0; i< sequence.length; i++){
				sequenceNew[i] = sequence[i];
			}
			for(int k=1; k<4; k++){
				int sIndex = k*sequence.length;
				for(int s = 0; s<sequence.length; s++){
					sequenceNew[sIndex+s] = sequence[s];
				}
			}
			sequenceNew[sequenceNew.length-1] = nextNewInstanceID;
			sequence = new int[sequenceNew.length];
			for(int i=0; i<sequenceNew.length; i++){
				sequence[i] = sequenceNew[i];
			}
			nextNewInstanceID++;
			// With only base-4 calls the new offset equals the old length, which is the count
			// already returned: lengths run 1, 5, 21 and offsets 1, 5, 21, so the stream is 0,
			// 0,0,0,1, 0,0,0,0,1,... and the recursive call always takes the first branch.
			indexOffset = (4*indexOffset) +1;
			seqCounter = indexOffset;
			return getNextSequenceIDbase4();
		}
	}
	
	public int getNextSequenceIDbase2(){
		if(seqCounter< sequence.length){
			seqCounter++;
			return sequence[seqCounter-1];
		}
		else{
			// sequence exhausted: repeat it twice and append a new instance ID
			int [] sequenceNew = new int[(2*sequence.length) +1];
			for(int i=0; i< sequence.length; i++){
				sequenceNew[i] = sequence[i];
			}
			for(int i=sequence.length; i< (2*sequence.length); i++){
				sequenceNew[i] = sequence[i - sequence.length];
			}
			
			sequenceNew[sequenceNew.length-1] = nextNewInstanceID;
			sequence = new int[sequenceNew.length];
			for(int i=0; i<sequenceNew.length; i++){
				sequence[i] = sequenceNew[i];
			}
			nextNewInstanceID++;
			indexOffset = (2*indexOffset) +1;
			seqCounter = indexOffset;
			return getNextSequenceIDbase2();
		}
	}
	
}
