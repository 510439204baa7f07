/*
 * Hands out a stream of integer IDs from a self-similar sequence that grows whenever it runs out.
 * Starting from {0}, each growth copies the whole sequence two or four times, appends the next
 * fresh ID and resumes reading just past the old part, so each call returns one element. Both
 * public methods read and grow the same sequence and counters.
 */
package zalsaNia;

public class ParameterFreedomManager
{	
	 int nextNewInstanceID;

	 /**
	  * Holds the whole sequence; entries below seqCounter have already been returned.
	  */
	 int[] sequence = new int[1] ;

	 int indexOffset;

	 int returnIndex;

	 int seqCounter;
	
	public ParameterFreedomManager()
	{			
		sequence[0]=0;
		nextNewInstanceID=1;
		
		indexOffset=0;
		returnIndex=0;	
		seqCounter = indexOffset;
	}

	// When the sequence is exhausted it is repeated four times, a new instance ID is appended
	// and iteration resumes after the previously handed out part.
	public int getNextSequenceIDbase4()
	{		
		if(seqCounter<sequence.length)
		{
			seqCounter++;
			return sequence[seqCounter-1];
		}
		int[] sequenceNew = new int[4*sequence.length+1];

		for(int i=0; i<sequence.length;i++)
		{
			sequenceNew[i]=sequence[i];
		}		

		for(int k=1; k<4;k++)
		{
			int sIndex = k*(sequence.length);
			for(int s=0; s<sequence.length;s++)
			{
				sequenceNew[sIndex+s]=sequence[s];
			}
		}	

		sequenceNew[sequenceNew.length-1] = nextNewInstanceID;

		sequence =  new int[sequenceNew.length];
		for(int i=0; i<sequenceNew.length;i++)
		{
			sequence[i] = sequenceNew[i];
		}

		nextNewInstanceID++;

		// indexOffset equals the length before this growth, so reading resumes at the first copy.
		// With base 4, {0} becomes [0,0,0,0,1], reading starts at index 1, and the next four calls
		// return 0,0,0,1.
		indexOffset = 4*indexOffset+1;	

		seqCounter = indexOffset;

		// The recursive call takes the first branch, since the new sequence is longer than the
		// offset.
		return getNextSequenceIDbase4();
	}
	
	// Same as getNextSequenceIDbase4, but the sequence is doubled instead of quadrupled.
	public int getNextSequenceIDbase2()
	{		
		if(seqCounter<sequence.length)
		{
			seqCounter++;
			return sequence[seqCounter-1];
		}
		int[] sequenceNew = new int[2*sequence.length+1];
	
		for(int i=0; i<sequence.length;i++)
		{
			sequenceNew[i]=sequence[i];
		}

				for(int s=sequence.length; s<2*sequence.length;s++)
				{
					sequenceNew[s]=sequence[s-sequence.length];
				}
				
	
		sequenceNew[sequenceNew.length-1] = nextNewInstanceID;

		sequence =  new int[sequenceNew.length];
		for(int i=0; i<sequenceNew.length;i++)
		{
			sequence[i] = sequenceNew[i];
		}

		nextNewInstanceID++;

		indexOffset = 2*indexOffset+1;	

		seqCounter = indexOffset;

		return getNextSequenceIDbase2();
	}
	
}
