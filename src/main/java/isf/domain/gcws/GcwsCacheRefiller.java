/*
 * GcwsCache calls this with its maxSize each time it has no objects left.
 */
package isf.domain.gcws;

import java.util.LinkedList;

interface GcwsCacheRefiller
{
	LinkedList getObjectList( int maxSize );
}
