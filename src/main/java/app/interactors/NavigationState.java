/*
 * Persists one long navigation value to a file in the app's files directory, holding it in memory
 * once read. Reads happen lazily under the object's lock, while saves and clears update memory
 * first and then write or delete the file on RxJava's single scheduler, so file changes run in
 * call order. All file access also locks on stateFile.
 */
package app.interactors;

import android.os.Parcel;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.data.model.LongValue;

import app.logging.Logger;

import com.elleto.grants.utils.GrantsApplication;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class NavigationState
{
	public final File stateFile;

	/**
	 * True once memory holds the authoritative value, whether read from disk, saved or cleared;
	 * later reads never touch the file.
	 */
	public boolean stateLoaded;

	public LongValue state;

	public NavigationState( final File stateFile )
	{
		this.stateFile = stateFile;
	}

	public static NavigationState getInstance()
	{
		return NavigationStateHolder.instance;
	}

	@Nullable
	public synchronized LongValue getState()
	{
		load();

		return state;
	}

	/**
	 * Memory is cleared at once, so getState returns null even before the file deletion finishes.
	 */
	public void clear()
	{
		synchronized( this )
		{
			stateLoaded = true;
			state = null;
		}

		// Deletion runs on the same single-thread scheduler as save, so a clear after a save never
		// leaves the old file behind.
		Completable.fromAction( this::deleteFile )
			.subscribeOn( Schedulers.single() )
			.subscribe();
	}

	public void save( @NonNull final LongValue state )
	{
		synchronized( this )
		{
			stateLoaded = true;
			this.state = state;
		}

		// Marshalling happens on the background thread; the int 1 then the long is the layout the
		// LongValue(Parcel) constructor in load must read back.
		Completable.fromAction( () -> {
			final byte[] marshalled;
			final Parcel dest = Parcel.obtain();
			try
			{
				dest.writeInt( 1 );
				dest.writeLong( state.value );
				marshalled = dest.marshall();
			}
			finally
			{
				dest.recycle();
			}

			writeFile( marshalled );
		} )
			.subscribeOn( Schedulers.single() )
			.subscribe();
	}

	// NOTE: call from synchronized block
	public final void load()
	{
		if( stateLoaded )
		{
			return;
		}

		// Set before reading, so a missing or unreadable file is not retried and the state stays
		// null.
		stateLoaded = true;

		final byte[] data = readFile();
		if( data == null )
		{
			return;
		}

		final int length = data.length;

		final Parcel parcel = Parcel.obtain();
		try
		{
			parcel.unmarshall( data, 0, data.length );
			parcel.setDataPosition( 0 );
			state = new LongValue( parcel );
		}
		catch( Exception error )
		{
			Logger.info( "NavigationState", "unmarshall error", error );
			state = null;
		}
		finally
		{
			parcel.recycle();
		}

		if( state != null )
		{
			Logger.info( "NavigationState", "navigation state restored: size=" + length );
		}
	}

	public final void deleteFile()
	{
		synchronized( stateFile )
		{
			if( stateFile.delete() )
			{
				Logger.info( "NavigationState", "navigation state cleared" );
			}
			else if( stateFile.exists() )
			{
				final String message = "remove error: file=" + stateFile;
				if( Logger.enabled )
				{
					Log.e( "NavigationState", message );
				}
			}
		}
	}

	public final byte[] readFile()
	{
		synchronized( stateFile )
		{
			// A missing file has length 0 and yields null; the file must fit in an int-sized
			// array.
			final int length = (int)stateFile.length();
			if( length == 0 )
			{
				return null;
			}

			final byte[] data = new byte[length];

			try( InputStream in = new FileInputStream( stateFile ) )
			{
				final int read = in.read( data );
				// A single read call must fill the whole array; a short read is treated as an
				// error and returns null.
				if( read != length )
				{
					throw new IOException( "read length mismatch: actual=" + read + "; expected=" + length );
				}
			}
			catch( IOException error )
			{
				Logger.info( "NavigationState", "read error: file=" + stateFile, error );

				return null;
			}

			return data;
		}
	}

	public final void writeFile( final byte[] data )
	{
		synchronized( stateFile )
		{
			try( final OutputStream out = new FileOutputStream( stateFile ) )
			{
				out.write( data );
				out.flush();

				Logger.info( "NavigationState", "navigation state saved: size=" + data.length );
			}
			catch( IOException error )
			{
				// The file is removed after a failed write so a later load does not unmarshall a
				// partly written file.
				final boolean deleted = stateFile.delete();

				Logger.info( "NavigationState", "write error: file=" + stateFile + "; deleted=" + deleted, error );
			}
		}
	}

	public interface NavigationStateHolder
	{
		/**
		 * Created when the holder is first accessed, which requires the application instance to
		 * already exist.
		 */
		NavigationState instance = createInstance();

		static NavigationState createInstance()
		{
			final File dir = GrantsApplication.instance.getFilesDir();
			final File stateFile = new File( dir, "navigation_state" );

			return new NavigationState( stateFile );
		}
	}
}
