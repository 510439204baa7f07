/*
 * Produces an endless stream of small integers from a self-similar sequence that grows on demand.
 * Each call returns the next stored entry. When every entry has been used, the array is rebuilt
 * from copies of itself plus one new, larger ID, and reading resumes at the old end. Both public
 * methods read and write the same fields, and the offset arithmetic equals the old length only
 * when every growth on an instance used the same base.
 */
package ZenneNix;

public class ParameterFreedomManager
{
	int nextNewInstanceID;
	int [] sequence;
	int indexOffset;
	int returnIndex;
	int seqCounter;
	
	public ParameterFreedomManager() 
	{
		sequence = new int [1];
		sequence[0]=0;
		nextNewInstanceID = 1;
		indexOffset = 0;
		returnIndex = 0;
		seqCounter = indexOffset;
	}
	
	/**
	 * Growth writes four back-to-back copies and appends the next ID, so calls return 0, then
	 * 0,0,0,1, then 0,0,0,0,1 three times followed by 2. The recursive call always takes the first
	 * branch, because seqCounter is then the old length.
	 */
	public int getNextSequenceIDbase4()
	{
		if(seqCounter<sequence.length)
		{
			seqCounter++;
			return sequence[seqCounter-1];
		}
		int []sequenceNew = new int[4*sequence.length+1];
		
		for(int i=0; i<sequence.length; i++)
		{
			sequenceNew[i] = sequence[i];
		}

		for(int k=1; k<4; k++)
		{
			int sIndex = k*sequence.length;
			
			for(int s=0; s<sequence.length; s++)
			{
				sequenceNew[sIndex+s] = sequence[s];
			}
		}
		
		sequenceNew[sequenceNew.length-1] = nextNewInstanceID;
		
		sequence = new int [sequenceNew.length];
		
		for(int i=0; i<sequenceNew.length; i++)
		{
			sequence[i] = sequenceNew[i];
		}
		
		nextNewInstanceID++;
		indexOffset = 4*indexOffset+1;
		seqCounter = indexOffset;
		
		return getNextSequenceIDbase4();
	}

	/**
	 * Growth appends one copy and the next ID, so successive calls return 0, 0,1, 0,0,1,2,
	 * 0,0,1,0,0,1,2,3 and so on.
	 */
	public int getNextSequenceIDbase2()
	{
		if(seqCounter<sequence.length)
		{
			seqCounter++;
			return sequence[seqCounter-1];
		}
		int []sequenceNew = new int[2*sequence.length+1];
		
		for(int i=0; i<sequence.length; i++)
		{
			sequenceNew[i] = sequence[i];
		}

		for(int i=sequence.length; i<2*sequence.length; i++)
		{
			sequenceNew[i] = sequence[i-sequence.length];
		}
		
		sequenceNew[sequenceNew.length-1] = nextNewInstanceID;
		
		sequence = new int [sequenceNew.length];
		
		for(int i=0; i<sequenceNew.length; i++)
		{
			sequence[i] = sequenceNew[i];
		}
		
		nextNewInstanceID++;
		indexOffset = 2*indexOffset+1;
		seqCounter = indexOffset;
		
		return getNextSequenceIDbase2();
	}
}
