<html><head><title>Accounts</title></head>
<body>
<h2>Accounts</h2>
<p><a href="LoginAccount.view">Log in</a> | <a href="index.jsp">Home</a></p>
</body></html>
