package TorreRa;

/**
 * Hands out parameter IDs from a sequence that grows by copying itself and appending a fresh ID
 * each time it runs out.
 */
public class ParameterFreedomManager {

	//FPS tree specific variables
	
	//sequence ID for all the new variables created with this subspace
	int nextNewInstanceID;
	//sequence
	int[] sequence;
	//offset for the first index used in subspace 0. every access to subspace 0 must occur trough seqCounter
	int indexOffset;
	//All informed index returns will access positions indexOffset+returnIndex of the sequence. The first newly created subspace 0 will have indexOffset=0, but every subsequent creation will move this offset.
	int returnIndex;
	//counts how many access have retrived/identifed the base (first) subspace - e.g. proxy for parameter (variable). FPS-tree only.
	int seqCounter;
	
	
	//defalut constructor
	public ParameterFreedomManager(){
		
		sequence=new int[1];
		sequence[0]=0;
		nextNewInstanceID=1;
		
		//compute first index offset
		indexOffset=0;
		
		returnIndex=0;
		
		seqCounter=indexOffset;
	}
	

	
	
	//FPS-Tree specific methods
	
	//this method returns the index of the next parameter to use for the freedom point, while updating the index sequence to add more parameters when needed. 
	public int getNextSequenceIDbase4(){
		//check if the new iterated parameter (freedom) exist already (was already added to the sequence and so can be returned without sequence updating)
		if(seqCounter<sequence.length){
			seqCounter++;
			return sequence[seqCounter-1];
		}
		

		//create a reference list for the sequence to be added
		int[] sequenceNew=new int[(sequence.length)*4+1];

		//the new sequence is four copies of the present one, followed by the new instance ID
		for(int i=0;i<sequence.length;i++)
			sequenceNew[i]=sequence[i];
		
		for(int k=1;k<4;k++){
			int sIndex=k*sequence.length;
			for(int s=0;s<sequence.length;s++)
				sequenceNew[sIndex+s]=sequence[s];
		}		
		sequenceNew[sequenceNew.length-1]=nextNewInstanceID;
		
		//this refresh the sequence to the last one
		sequence=new int[sequenceNew.length];
		for(int i=0;i<sequenceNew.length;i++)
			sequence[i]=sequenceNew[i];
		
		nextNewInstanceID++;

		
		indexOffset=indexOffset*4+1;
		seqCounter=indexOffset;
		
		return getNextSequenceIDbase4();
	}
	
	
	//FPS-Tree specific methods
	
	//this method returns the index of the next parameter to use for the freedom point, while updating the index sequence to add more parameters when needed. 
	public int getNextSequenceIDbase2(){			
			
		//check if the new iterated parameter (freedom) exist already (was already added to the binary sequence and so can be returned without sequence updating)
		if(seqCounter<sequence.length){
			seqCounter++;
			return sequence[seqCounter-1];
		}
				
				
		//create a reference list for the binary sequence to be added
		int[] sequenceNew=new int[(sequence.length)*2+1];

		//for binary sequence, i can just double the present one. Since this operation is performed only when the solution is leaving one homogeneous subspace (at one node in a layer), then all the Subspace Structure is destroyed and the new symmetry (new structure) is copy of the original
		for(int i=0;i<sequence.length;i++)
			sequenceNew[i]=sequence[i];
		for(int i=sequence.length;i<2*sequence.length;i++)
			sequenceNew[i]=sequence[i-sequence.length];
		
		sequenceNew[sequenceNew.length-1]=nextNewInstanceID;
				
		//this refresh the sequence to the last one
		sequence=new int[sequenceNew.length];
		for(int i=0;i<sequenceNew.length;i++)
			sequence[i]=sequenceNew[i];
		
		nextNewInstanceID++;
		
		indexOffset=indexOffset*2+1;
		seqCounter=indexOffset;
				
		return getNextSequenceIDbase2();
	}
	
	
}
