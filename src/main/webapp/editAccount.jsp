<html><head><title>Edit Account</title></head>
<body>
<h2>Edit Account</h2>
<form method="post" action="EditAccount.do">
First name: <input name="firstname"><br>
Last name: <input name="lastname"><br>
Password: <input type="password" name="password"><br>
Password again: <input type="password" name="password2"><br>
<input type="submit" value="Save">
</form>
<p><a href="index.jsp">Home</a></p>
</body></html>
