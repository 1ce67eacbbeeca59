/*
 * Runs the same checks, checkMethods, against an RMI server and a one-nio RPC server, each on a
 * free local port with the shared requests category registered. The @BeforeAll method builds the
 * state those checks expect, and both tests read these same static pools and that category, so
 * checkMethods must not change them.
 */
package com.vallelor.stat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenix.sql.ConnectionPool;
import com.fenix.sql.QueryStat;
import com.vallelor.stat.rpc.StatRPCIF;
import com.vallelor.stat.rpc.StatRPCServer;

import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import one.nio.net.ConnectionString;
import one.nio.rpc.RpcClient;
import one.nio.rpc.RpcServer;
import one.nio.server.ServerConfig;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class StatTransportTest {
	static StatExample.RequestStats requests = new StatExample.RequestStats();

	@BeforeAll
	static void createPoolsAndCategory() throws Exception {
		ConnectionPool zeta = new ConnectionPool("zeta", "jdbc:h2:mem:zeta;DB_CLOSE_DELAY=-1", 4);
		ConnectionPool alpha = new ConnectionPool("alpha", "jdbc:h2:mem:alpha;DB_CLOSE_DELAY=-1", 2);
		alpha.executeUpdate("CREATE TABLE t (id INT)");
		alpha.executeUpdate("INSERT INTO t VALUES (?)", 1);
		alpha.executeUpdate("INSERT INTO t VALUES (?)", 2);
		// Never released, so zeta is expected to report one connection in use: zeta 4 1 0.
		zeta.getConnection();
		// alpha's open connection is closed and put back, so the DELETE is expected to find it
		// invalid and count it as bad: alpha 2 0 1.
		Connection broken = alpha.getConnection();
		broken.close();
		alpha.releaseConnection(broken);
		alpha.executeUpdate("DELETE FROM t WHERE id = ?", 1);
		requests.count("/home");
		requests.snapshot("first");
	}

	static int freePort() throws Exception {
		// Port 0 lets the system choose an unused port; the socket is closed before returning so
		// the server can bind that port.
		try(ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	@Test
	void servesEveryMethodOverRmi() throws Exception {
		int port = freePort();
		Registry registry = LocateRegistry.createRegistry(port);
		StatUnicastRemoteServer server = new StatUnicastRemoteServer("rmi-test", port) {{
			aux_stat.addPropertyCategory("requests", requests);
		}};
		try {
			registry.rebind("stat", server);
			StatRmiIF client = (StatRmiIF) LocateRegistry.getRegistry("localhost", port).lookup("stat");
			checkMethods(StatExample.forward(client), port, "rmi-test");
		} finally {
			// Unexporting in finally, with force true, frees the port and the RMI threads even
			// when a check fails.
			UnicastRemoteObject.unexportObject(server, true);
			UnicastRemoteObject.unexportObject(registry, true);
		}
	}

	@Test
	void servesEveryMethodOverOneNio() throws Exception {
		int port = freePort();
		StatRPCServer service = new StatRPCServer("rpc-test", "localhost:" + port) {{
			aux_stat.addPropertyCategory("requests", requests);
		}};
		RpcServer<StatRPCIF> server = new RpcServer<StatRPCIF>(ServerConfig.from("localhost:" + port), service);
		server.start();
		RpcClient rpc_client = new RpcClient(new ConnectionString("localhost:" + port));
		try {
			checkMethods((StatRPCIF) Proxy.newProxyInstance(StatRPCIF.class.getClassLoader(), new Class<?>[] {StatRPCIF.class}, rpc_client), port, "rpc-test");
		} finally {
			rpc_client.close();
			server.stop();
		}
	}

	private void checkMethods(StatRPCIF client, int port, String name) throws Exception {
		assertTrue(client.areYouAlive());
		RMIStatistic stat = client.getStatistic();
		// The id is expected to come from the port each server was given: a number for RMI, and
		// the host:port string for one-nio.
		assertEquals(port, stat.getServer_id());
		assertEquals(name, stat.getServer_name());
		assertTrue(stat.getThreads() > 0 && stat.getTotal_memory() >= stat.getFree_memory());

		// The test thread making this call is alive, so its name in this form is expected in both
		// dumps.
		String thread = "[" + Thread.currentThread().getName() + ", ";
		assertTrue(client.getThreadDumpForWeb().contains(thread));
		// Deleted first, so a file left by the other test cannot pass the check.
		Files.deleteIfExists(Paths.get("threads.txt"));
		client.createThreadFile();
		assertTrue(Files.readString(Paths.get("threads.txt")).contains(thread));

		List<String> pools = client.getPoolInfo().stream().map(pool -> pool.getPool_name() + " " + pool.getMax_connections()
				+ " " + pool.getConn_in_use() + " " + pool.getBad_connections()).collect(Collectors.toList());
		// zeta was created before alpha yet is listed last, so the list is expected to be sorted
		// by name; alpha shows none in use because executeUpdate released its connection.
		assertEquals(List.of("alpha 2 0 1", "zeta 4 1 0"), pools);

		Map<String, Integer> runs = new HashMap<String, Integer>();
		for(QueryStat query : client.getQueryForPool("alpha")) {
			runs.put(query.getQuery(), query.getCount());
		}
		// The two INSERTs share one SQL text, so they are expected as a single entry counted
		// twice.
		assertEquals(Map.of("CREATE TABLE t (id INT)", 1, "INSERT INTO t VALUES (?)", 2, "DELETE FROM t WHERE id = ?", 1), runs);
		assertTrue(client.getQueryForPool("unknown").isEmpty());

		assertEquals(Map.of("requests", Map.of("/home", 1L)), client.getAdditionalStatistic());
		assertEquals(List.of(Map.entry("first", Map.of("/home", 1L))), client.getHistoryStats("requests"));
		assertTrue(client.getHistoryStats("unknown").isEmpty());
	}
}
