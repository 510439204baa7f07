/*
 * Hands out IDs from a sequence that grows each time it is used up. On growth, the old sequence is
 * repeated, 2 or 4 times in total, and the next new ID is appended. After that, only the newly
 * added part is returned, because the offset equals the previous length. Both methods share these
 * growth fields.
 */
package BRISANIA;

public class ParameterFreedomManager {
	
	int nextNewInstanceID;
	int[] sequence = new int[1];
	int indexOffset;
	int returnIndex;
	int seqCounter;
	
	public ParameterFreedomManager(){
		sequence[0] = 0; 
		nextNewInstanceID = 1;
		indexOffset = 0;
		returnIndex = 0;
		seqCounter=indexOffset;
	}
	
	/**
	 * With factor 4, the first growth gives [0,0,0,0,1] with offset 1, so after the initial 0 the
	 * method returns 0, 0, 0, 1.
	 */
	public int getNextSequenceIDbase4(){
		if(seqCounter<sequence.length){
			seqCounter++;
			return sequence[seqCounter -1];
		}else{
			// repeat the sequence four times and append a new instance ID
			int[] sequenceNew = new int[4*sequence.length+1];
				for(int i=0; i<sequence.length; i++){
					sequenceNew[i] = sequence[i];
				}
				for(int k=1; k<4; k++){
					int sIndex = k*sequence.length;
					for(int s=0; s<sequence.length; s++){
						sequenceNew[sIndex+s] = sequence[s];
					}
				}
				sequenceNew[sequenceNew.length-1] = nextNewInstanceID;
			sequence = new int[sequenceNew.length];
			for(int i=0; i<sequenceNew.length; i++){
				sequence[i] = sequenceNew[i];
			}
			nextNewInstanceID++;
			indexOffset = (4*(indexOffset)+1);
			seqCounter=indexOffset;
			return this.getNextSequenceIDbase4();
		}
	}
	
	/**
	 * Trace: the first call returns 0. The sequence then grows to [0,0,1] with offset 1 and
	 * returns 0, 1. It then grows to [0,0,1,0,0,1,2] with offset 3 and returns 0, 0, 1, 2.
	 */
	public int getNextSequenceIDbase2(){
		if(seqCounter<sequence.length){
			seqCounter++;
			return sequence[seqCounter -1];
		}else{
			// repeat the sequence twice and append a new instance ID
			int[] sequenceNew = new int[2*sequence.length+1];
				for(int i=0; i<sequence.length; i++){
					sequenceNew[i] = sequence[i];
				}
				for(int i=sequence.length; i<2*sequence.length; i++){
					sequenceNew[i] = sequence[i-sequence.length];
				}
				sequenceNew[sequenceNew.length-1] = nextNewInstanceID;
			sequence = new int[sequenceNew.length];
			for(int i=0; i<sequenceNew.length; i++){
				sequence[i] = sequenceNew[i];
			}
			nextNewInstanceID++;
			indexOffset = (2*(indexOffset)+1);
			seqCounter=indexOffset;
			return this.getNextSequenceIDbase2();
		}
	}
	
	
}
