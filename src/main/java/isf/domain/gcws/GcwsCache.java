/*
 * Hands out objects one at a time and, whenever it runs dry, asks its GcwsCacheRefiller for a new
 * batch of up to maxSize objects. size_ tracks how many objects remain in objectList_. get and
 * toString are synchronized, so a refill and the removal that follows it happen as one step for
 * concurrent callers.
 */
package isf.domain.gcws;

import isf.util.log.Log;

import java.util.LinkedList;

class GcwsCache
{
	private String				id_				= null;
	private int					maxSize_		= 0;
	private int 				size_			= 0;
	private LinkedList 			objectList_ 	= null;
	private GcwsCacheRefiller	refiller_		= null;
	
	public GcwsCache
	( 
		String 					id,
		int 					maxSize,
		GcwsCacheRefiller 		refiller
	)
	{
		id_ 			= id;
		maxSize_		= maxSize;
		refiller_		= refiller;
		size_ 			= 0;
		objectList_ 	= new LinkedList();

		Log.getInstance().trace
		( "Cache for getting workitems created. ID=" + id_ + ", MAX_SIZE=" + maxSize_ );
	}
	
	synchronized public Object get()
	{ 
		// Refill the cache from the refiller when it is empty
		if ( size_ == 0 )
		{ 
			objectList_ = refiller_.getObjectList( maxSize_ );
			size_ = objectList_.size();				
		}
	
		Object returnedObject = null;
		
		// A size that is still zero after a refill means the refiller returned nothing, so get
		// returns null instead of throwing.
		if ( size_ != 0 )
		{
			returnedObject = objectList_.getFirst();
			objectList_.removeFirst();
			size_--;
		}
		
		return returnedObject;
	}

	public int getMaxSize()
	{
		return maxSize_;
	}

	public int getSize()
	{
		return size_;
	}

	synchronized public String toString()
	{
		String s = new String( "[GcwsCache]\r\n" );
		
		s = s + " MAX SIZE: " + maxSize_ + "\r\n" ;
		s = s + " SIZE: " + size_ + "\r\n" ;
		s = s + " OBJECTS: " ;
		for( int i = 0; i < size_; i++ )
			s = s + objectList_.get( i ).toString() + "\t" ;

		s = s + "\r\n\r\n";

		return s;
	}	
}
