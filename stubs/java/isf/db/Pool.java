// Stand-in for the ISF framework (not in this repository), written from its callers.
package isf.db;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Pool de conexiones JDBC por perfil de base de datos. Los datos de cada perfil
 * ('perfil.url', 'perfil.user', 'perfil.password') estan en el recurso db.properties.
 * Las secuencias se guardan en la tabla GCWS_SEQUENCE de la base de datos, de modo
 * que todos los procesos que la comparten obtienen identificadores distintos.
 */
public class Pool {
	public static final String SETTINGS = "/db.properties";

	private static Pool instance_ = null;

	private final Properties settings_ = new Properties();
	private final Map<String, List<Connection>> free_ = new HashMap<>();
	private final Map<Connection, String> owner_ = new IdentityHashMap<>();

	private Pool() {
		try (InputStream in = Pool.class.getResourceAsStream(SETTINGS)) {
			if (in != null) {
				settings_.load(in);
			}
		} catch (IOException e) {
			throw new IllegalStateException("Can't read " + SETTINGS, e);
		}
	}

	public static synchronized Pool getInstance() {
		if (instance_ == null) {
			instance_ = new Pool();
		}
		return instance_;
	}

	public Connection getConnection(String profile) throws SQLException {
		return getConnection(profile, null);
	}

	public synchronized Connection getConnection(String profile, String callerId) throws SQLException {
		List<Connection> free = free_.computeIfAbsent(profile, p -> new ArrayList<>());
		while (!free.isEmpty()) {
			Connection conn = free.remove(free.size() - 1);
			if (conn.isValid(2)) {
				owner_.put(conn, profile);
				return conn;
			}
		}
		String url = settings_.getProperty(profile + ".url");
		if (url == null) {
			throw new SQLException("Unknown database profile " + profile);
		}
		Connection conn = DriverManager.getConnection(url,
			settings_.getProperty(profile + ".user", ""), settings_.getProperty(profile + ".password", ""));
		owner_.put(conn, profile);
		return conn;
	}

	public void freeConnection(String profile, String callerId, Connection conn) {
		freeConnection(conn);
	}

	public void freeConnection(String profile, Connection conn) {
		freeConnection(conn);
	}

	/** Devuelve la conexion al pool, deshaciendo lo pendiente. Admite null y repeticiones. */
	public synchronized void freeConnection(Connection conn) {
		if (conn == null) {
			return;
		}
		String profile = owner_.remove(conn);
		if (profile == null) {
			return;
		}
		try {
			if (!conn.getAutoCommit()) {
				conn.rollback();
				conn.setAutoCommit(true);
			}
			free_.get(profile).add(conn);
		} catch (SQLException e) {
			try {
				conn.close();
			} catch (SQLException ignored) {
			}
		}
	}

	/** Siguiente identificador de la tabla de la clase indicada. */
	public long getSequence(String key) throws SQLException {
		String profile = settings_.getProperty("sequence_profile", "dbarq");
		Connection conn = getConnection(profile, "Pool.getSequence");
		try {
			conn.setAutoCommit(false);
			long next = 1;
			try (PreparedStatement ps = conn.prepareStatement(
					"SELECT SEQUENCE_VALUE FROM GCWS_SEQUENCE WHERE SEQUENCE_NAME=? FOR UPDATE")) {
				ps.setString(1, key);
				try (ResultSet rs = ps.executeQuery()) {
					if (rs.next()) {
						next = rs.getLong(1) + 1;
					}
				}
			}
			String sql = (next == 1)
				? "INSERT INTO GCWS_SEQUENCE (SEQUENCE_VALUE, SEQUENCE_NAME) VALUES (?,?)"
				: "UPDATE GCWS_SEQUENCE SET SEQUENCE_VALUE=? WHERE SEQUENCE_NAME=?";
			try (PreparedStatement ps = conn.prepareStatement(sql)) {
				ps.setLong(1, next);
				ps.setString(2, key);
				ps.executeUpdate();
			}
			conn.commit();
			return next;
		} finally {
			freeConnection(conn);
		}
	}
}
